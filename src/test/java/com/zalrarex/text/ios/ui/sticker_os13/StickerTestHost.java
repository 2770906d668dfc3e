package com.zalrarex.text.ios.ui.sticker_os13;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import localaws.LocalAwsServer;

/** The host's part for the sticker, drawing and image-viewer tests (issue 14), beside AppTestHost. */
public final class StickerTestHost {

    private StickerTestHost() {
    }

    /** Serves a copy of stubs/localaws/sample with the local S3/DynamoDB replacement, points the app at it, returns the copy. */
    public static File localAws() throws IOException {
        Path sample = Paths.get("stubs/localaws/sample");
        Path copy = Files.createTempDirectory("localaws");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(from)) {
                    Path to = copy.resolve(sample.relativize(from).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(from, to);
                }
            }
        }
        System.setProperty("sms.aws.endpoint", "http://127.0.0.1:" + LocalAwsServer.start(copy.toFile(), 0));
        return copy.toFile();
    }
}
