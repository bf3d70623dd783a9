package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;

/**
 * A media file (image, icon) referenced by CMS entries.
 */
public class Media implements Serializable {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
