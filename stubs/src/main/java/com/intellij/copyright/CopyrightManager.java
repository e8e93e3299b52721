// Stand-in for the Copyright plug-in's CopyrightManager: the project's copyright profile, read from the "notice" option of .idea/copyright/*.xml.
package com.intellij.copyright;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.maddyhome.idea.copyright.CopyrightProfile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

public class CopyrightManager {
    private final Project project;

    public CopyrightManager(Project project) {
        this.project = project;
    }

    public static CopyrightManager getInstance(Project project) {
        return project.getService(CopyrightManager.class);
    }

    /** The first profile found in .idea/copyright (profiles_settings.xml aside), or null when there is none. */
    public CopyrightProfile getCopyrightOptions(PsiFile file) {
        File[] files = new File(project.getBasePath(), ".idea/copyright")
            .listFiles((dir, name) -> name.endsWith(".xml") && !name.equals("profiles_settings.xml"));
        if (file == null || files == null) {
            return null;
        }
        // Profiles are tried in file-name order, and the file is only checked for null; the
        // plug-in picks the profile mapped to the file's scope, else the project's default.
        Arrays.sort(files);
        for (File xml : files) {
            try {
                NodeList options = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("option");
                String notice = null;
                for (int i = 0; i < options.getLength(); i++) {
                    Element option = (Element) options.item(i);
                    if ("notice".equals(option.getAttribute("name"))) {
                        notice = option.getAttribute("value");
                    }
                }
                if (notice != null) {
                    return new CopyrightProfile(notice);
                }
            } catch (Exception e) {
                System.err.println("cannot read copyright profile " + xml + ": " + e);
            }
        }
        return null;
    }
}
