/*
 * Carries a list of jump entries, each a URL, an id and content text, on top of the common status
 * envelope; JumpListParser fills it.
 */
package com.torratix.buscode.sdk.bean.response;

import com.torratix.buscode.sdk.bean.base.BaseResponse;

import java.util.List;

public final class JumpListResponse extends BaseResponse {

    /**
     * Null unless biz_content held a non-empty array in which every element parsed.
     */
    public List<JumpItem> items;

    private void setItems(List<JumpItem> items) {
        this.items = items;
    }

    private List<JumpItem> getItems() {
        return items;
    }

    /**
     * A non-static inner class, so items are built as res.new JumpItem() and tie back to their
     * response.
     */
    public final class JumpItem {

        public String jumpUrl;
        public String id;
        public String content;

        private String getContent() {
            return content;
        }

        private void setContent(String content) {
            this.content = content;
        }

        private String getJumpUrl() {
            return jumpUrl;
        }

        private void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        private String getId() {
            return id;
        }

        private void setId(String id) {
            this.id = id;
        }
    }
}
