/*
 * Result holder that adds a status, a timeshift duration and a URL, all kept as strings, to the
 * base result; each setter returns the same object, so a reply can be copied into it in one
 * chained expression.
 */
package com.norrebex.cloudvideo.csInteractive.easynav.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetBackSowingResult extends BaseResult {
    private String status;
    private String timeshift_duration;
    private String url;

    public String getStatus() {
        return status;
    }

    public GetBackSowingResult setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getTimeshift_duration() {
        return timeshift_duration;
    }

    public GetBackSowingResult setTimeshift_duration(String timeshift_duration) {
        this.timeshift_duration = timeshift_duration;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public GetBackSowingResult setUrl(String url) {
        this.url = url;
        return this;
    }
}
