/*
 * Message list for one issue. data starts as an empty list and has no setter, so the list is
 * changed in place. Each DataBean keeps content, addtime, from_type and img as Strings, plus an
 * optional in-memory Bitmap.
 */
package com.zenviria.mobilesdk.net.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one issue for the support thread (ISSUE_RESPONSE_LIST): from_type "2" for
 * support, img a picture's address; a reply sent from this device may hold its picture as bitmap.
 */
public class IssueResponseBean2 {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String addtime;
        private String from_type;
        private String img;
        /**
         * transient, so Java serialization skips it. It stays null unless setBitmap is called, and
         * it lives only in memory.
         */
        private transient Bitmap bitmap;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public String getImg() {
            return img;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
