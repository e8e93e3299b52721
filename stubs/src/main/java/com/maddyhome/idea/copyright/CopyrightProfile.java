// Stand-in for the Copyright plug-in's CopyrightProfile: a copyright notice.
package com.maddyhome.idea.copyright;

public class CopyrightProfile {
    private final String notice;

    public CopyrightProfile(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }
}
