// Stand-in for the Copyright plug-in's CopyrightProfile: a named copyright notice.
package com.maddyhome.idea.copyright;

public class CopyrightProfile {
    private final String name;

    private final String notice;

    public CopyrightProfile(String name, String notice) {
        this.name = name;
        this.notice = notice;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }
}
