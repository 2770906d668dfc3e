/*
 * Holds one theme-list entry in the nested Theme class: name, download count, status string and
 * thumbnail. They are readable through getters only, and nothing in the class sets them.
 */
package com.zalrarex.text.ios.api.model;

public class ThemeApiResponse {

    public static class Theme {
        private String name;
        private int downloads;
        private String status;
        private String thumbnail;

        public String getName() {
            return name;
        }

        public int getDownloads() {
            return downloads;
        }

        /**
         * "1" new, "2" hot.
         */
        public String getStatus() {
            return status;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
