/*
 * Maps items of the DynamoDB table "sticker_db" to plain objects: the mapper reads each column
 * name from the annotation on a getter and fills instances through the setter with the same
 * property name, so a getter and its setter must be renamed together.
 */
package com.zalrarex.text.ios.data_os13.dynamodb;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "sticker_db")
public class StickerOnline {

    private String keySticker;
    private String thumbPhoto;
    private String keyDownload;
    private String title;
    private String description;

    @DynamoDBAttribute(attributeName = "description")
    public String getDescription() {
        return description;
    }

    @DynamoDBAttribute(attributeName = "key_download")
    public String getKeyDownload() {
        return keyDownload;
    }

    /**
     * The table's hash key, which identifies each item, so it has to be set before an item can be
     * saved or loaded through the mapper.
     */
    @DynamoDBHashKey(attributeName = "key_sticker")
    public String getKeySticker() {
        return keySticker;
    }

    /**
     * Stored under "thumb_sticker" rather than a name built from the property, so renaming this
     * getter does not change the stored column.
     */
    @DynamoDBAttribute(attributeName = "thumb_sticker")
    public String getThumbPhoto() {
        return thumbPhoto;
    }

    @DynamoDBAttribute(attributeName = "title")
    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyDownload(String keyDownload) {
        this.keyDownload = keyDownload;
    }

    public void setKeySticker(String keySticker) {
        this.keySticker = keySticker;
    }

    public void setThumbPhoto(String thumbPhoto) {
        this.thumbPhoto = thumbPhoto;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
