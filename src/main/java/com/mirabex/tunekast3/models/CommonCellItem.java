/*
 * Describes one cell entry with an id, image reference and its md5, text, an action URL and
 * destination, and an audio URL. It is Serializable and compares by value across all seven fields,
 * so lists of these items, as in CommonCellMaster, can be compared for content changes with
 * List.equals.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

public class CommonCellItem implements Serializable {
    /**
     * A fixed UID keeps the Java serialized form readable after compatible class changes, such as
     * adding a field, which then reads back as null.
     */
    private static final long serialVersionUID = 7861609996334103657L;

    private String cellId;

    private String cellImg;

    private String cellImgMd5;

    private String cellText;

    private String cellAtnUrl;

    private String audioUrl;

    private String cellAtnDest;

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getCellImg() {
        return cellImg;
    }

    public void setCellImg(String cellImg) {
        this.cellImg = cellImg;
    }

    public String getCellImgMd5() {
        return cellImgMd5;
    }

    public void setCellImgMd5(String cellImgMd5) {
        this.cellImgMd5 = cellImgMd5;
    }

    public String getCellText() {
        return cellText;
    }

    public void setCellText(String cellText) {
        this.cellText = cellText;
    }

    public String getCellAtnUrl() {
        return cellAtnUrl;
    }

    public void setCellAtnUrl(String cellAtnUrl) {
        this.cellAtnUrl = cellAtnUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCellAtnDest() {
        return cellAtnDest;
    }

    public void setCellAtnDest(String cellAtnDest) {
        this.cellAtnDest = cellAtnDest;
    }

    @Override
    public String toString() {
        return "VerticalUiCellItem [cellId=" + cellId + ", cellImg=" + cellImg + ", cellImgMd5="
                + cellImgMd5 + ", cellText=" + cellText + ", cellAtnUrl=" + cellAtnUrl + ", audioUrl=" + audioUrl
                + ", cellAtnDest=" + cellAtnDest + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((audioUrl == null) ? 0 : audioUrl.hashCode());
        result = prime * result + ((cellAtnDest == null) ? 0 : cellAtnDest.hashCode());
        result = prime * result + ((cellAtnUrl == null) ? 0 : cellAtnUrl.hashCode());
        result = prime * result + ((cellId == null) ? 0 : cellId.hashCode());
        result = prime * result + ((cellImg == null) ? 0 : cellImg.hashCode());
        result = prime * result + ((cellImgMd5 == null) ? 0 : cellImgMd5.hashCode());
        result = prime * result + ((cellText == null) ? 0 : cellText.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CommonCellItem other = (CommonCellItem) obj;
        if (audioUrl == null) {
            if (other.audioUrl != null)
                return false;
        } else if (!audioUrl.equals(other.audioUrl))
            return false;
        if (cellAtnDest == null) {
            if (other.cellAtnDest != null)
                return false;
        } else if (!cellAtnDest.equals(other.cellAtnDest))
            return false;
        if (cellAtnUrl == null) {
            if (other.cellAtnUrl != null)
                return false;
        } else if (!cellAtnUrl.equals(other.cellAtnUrl))
            return false;
        if (cellId == null) {
            if (other.cellId != null)
                return false;
        } else if (!cellId.equals(other.cellId))
            return false;
        if (cellImg == null) {
            if (other.cellImg != null)
                return false;
        } else if (!cellImg.equals(other.cellImg))
            return false;
        if (cellImgMd5 == null) {
            if (other.cellImgMd5 != null)
                return false;
        } else if (!cellImgMd5.equals(other.cellImgMd5))
            return false;
        if (cellText == null) {
            if (other.cellText != null)
                return false;
        } else if (!cellText.equals(other.cellText))
            return false;
        return true;
    }

}
