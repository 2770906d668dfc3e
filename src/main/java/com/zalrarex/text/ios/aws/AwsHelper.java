package com.zalrarex.text.ios.aws;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * Clients for the media bucket (S3) and the sticker table (DynamoDB). Region, bucket and endpoint
 * come from the system properties sms.aws.region, sms.aws.bucket and sms.aws.endpoint; the
 * endpoint (one for both services) defaults to a server on this machine.
 */
public class AwsHelper {
    private static AwsHelper instance;

    public static AwsHelper getInstance() {
        if (instance == null) instance = new AwsHelper();
        return instance;
    }

    private static String region() {
        return System.getProperty("sms.aws.region", "us-east-1");
    }

    private static String endpoint() {
        return System.getProperty("sms.aws.endpoint", "http://127.0.0.1:4566");
    }

    public AmazonS3 getS3Client(Context context) {
        AmazonS3Client client = new AmazonS3Client(new AnonymousAWSCredentials());
        client.setRegion(Region.getRegion(region()));
        client.setEndpoint(endpoint());
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return client;
    }

    /**
     * Transfers into and out of the bucket; download(key, file) and upload(key, file) use it.
     */
    public TransferUtility getTransferUtility(Context context) {
        return TransferUtility.builder()
                .context(context.getApplicationContext())
                .s3Client(getS3Client(context))
                .defaultBucket(System.getProperty("sms.aws.bucket", "s3storagemms"))
                .build();
    }

    /**
     * The DynamoDB client that DynamoDBMapper reads the sticker table with.
     */
    public AmazonDynamoDB getMapper(Context context) {
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new AnonymousAWSCredentials());
        client.setRegion(Region.getRegion(region()));
        client.setEndpoint(endpoint());
        return client;
    }
}
