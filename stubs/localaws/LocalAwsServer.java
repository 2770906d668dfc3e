// Stand-in for the Amazon S3 and DynamoDB services that aws.AwsHelper's clients reach (its endpoint is the
// system property sms.aws.endpoint): a server on 127.0.0.1 that keeps S3 objects as files <folder>/<bucket>/<key>
// (path-style GET, PUT, DELETE) and answers DynamoDB Scan of table T from <folder>/T.json ({"Items": [...]} in
// DynamoDB's typed JSON). Signatures are not checked. Sample data: stubs/localaws/sample (copy it before writing).
package localaws;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;

public class LocalAwsServer {
    private static HttpServer server;
    private static File root;

    /** Serves folder on 127.0.0.1:port (0 = a free port) and returns the port. */
    public static synchronized int start(File folder, int port) throws IOException {
        root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LocalAwsServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** java localaws.LocalAwsServer FOLDER [PORT]: serves FOLDER on the port (default 4566) until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 4566));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            dynamoDb(ex, target.substring(target.indexOf('.') + 1));
        } else {
            s3(ex);
        }
    }

    private static void s3(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(root, path);
        // A path naming only a bucket gets 400 InvalidRequest here, so bucket-level requests such
        // as listing a bucket's objects, which S3 answers, are not served.
        if (path.indexOf('/', 1) < 0 || !file.getCanonicalPath().startsWith(root.getPath() + File.separator)) {
            send(ex, 400, "application/xml", s3Error("InvalidRequest", path));
            return;
        }
        switch (ex.getRequestMethod()) {
            case "PUT":
                byte[] body = read(ex.getRequestBody());
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(ex.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
                    body = unchunk(body);
                }
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                ex.getResponseHeaders().set("ETag", etag(body));
                send(ex, 200, null, new byte[0]);
                break;
            case "DELETE":
                file.delete();
                send(ex, 204, null, new byte[0]);
                break;
            case "GET":
                if (!file.isFile()) {
                    send(ex, 404, "application/xml", s3Error("NoSuchKey", path));
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("ETag", etag(data));
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range == null) {
                    // The Content-Type is always application/octet-stream, whereas S3 returns the
                    // content type that was stored with the object at PUT.
                    send(ex, 200, "application/octet-stream", data);
                    return;
                }
                // "bytes=FROM-" or "bytes=FROM-TO", as GetObjectRequest.setRange writes it
                String[] r = range.substring(range.indexOf('=') + 1).split("-", -1);
                int from = Integer.parseInt(r[0]);
                int to = r[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(r[1]), data.length - 1);
                if (from > to) {
                    send(ex, 416, "application/xml", s3Error("InvalidRange", path));
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                send(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, from, to + 1));
                break;
            default:
                send(ex, 405, "application/xml", s3Error("MethodNotAllowed", path));
        }
    }

    private static void dynamoDb(HttpExchange ex, String operation) throws IOException {
        JsonObject request = new JsonParser().parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        File table = new File(root, request.get("TableName").getAsString() + ".json");
        JsonObject response = new JsonObject();
        int status = 400;
        // Scan is the only operation answered; any other operation that DynamoDB serves, such as
        // GetItem or Query, gets UnknownOperationException here.
        if (!operation.equals("Scan")) {
            response.addProperty("__type", "com.amazon.coral.service#UnknownOperationException");
        } else if (!table.getCanonicalFile().getParentFile().equals(root) || !table.isFile()) {
            response.addProperty("__type", "com.amazonaws.dynamodb.v20120810#ResourceNotFoundException");
            response.addProperty("message", "Requested resource not found");
        } else {
            JsonObject stored = new JsonParser().parse(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            // Scan parameters such as FilterExpression, Limit and ExclusiveStartKey are ignored
            // and every stored item comes back in one response with no LastEvaluatedKey, unlike
            // DynamoDB, which applies them and pages results at 1 MB.
            response.add("Items", stored.getAsJsonArray("Items"));
            response.addProperty("Count", stored.getAsJsonArray("Items").size());
            response.addProperty("ScannedCount", stored.getAsJsonArray("Items").size());
            status = 200;
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(body);
        ex.getResponseHeaders().set("x-amz-crc32", String.valueOf(crc.getValue()));
        send(ex, status, "application/x-amz-json-1.0", body);
    }

    /** The payload of an aws-chunked body: chunks "SIZE_HEX;chunk-signature=...\r\nDATA\r\n", ended by size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (true) {
            int lineEnd = new String(body, pos, body.length - pos, StandardCharsets.ISO_8859_1).indexOf("\r\n") + pos;
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) return out.toByteArray();
            out.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
    }

    private static byte[] s3Error(String code, String resource) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><Resource>" + resource + "</Resource></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
