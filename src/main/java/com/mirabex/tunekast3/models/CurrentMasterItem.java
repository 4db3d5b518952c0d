/*
 * A serializable record for one slider cell. It holds text for an id, an image with its digest and
 * size, four text lines with color and alpha, a bar image, an atn image with type and url, a cell
 * type, merchant and lyrics urls, a cell digest and a breaking-news flag. Every value is kept
 * exactly as it was set: nothing is parsed, checked or derived, so sizes, colors and alphas stay
 * strings for callers to convert. Its JsonStorable methods only store and return the raw JSON text
 * and a load flag that callers set.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;

public class CurrentMasterItem implements Serializable, JsonStorable {

	/**
	 * Java serialization compares this value on read, so changing it makes instances serialized
	 * before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -1846774613632910648L;
	
	/**
	 * No uniqueness or format check is made on the id, and null is accepted.
	 */
	private String sliderCellId;
	
	/**
	 * Starts false and changes only through setLoadComplete; nothing in this class marks itself
	 * loaded.
	 */
	private boolean isLoadComplete;
	
	/**
	 * Holds whatever text setJsonData last received, or null before that. No typed field is filled
	 * from it and no setter updates it, so it can disagree with the other fields.
	 */
	private String jsonData;	
	
	// image
	private String cellImageUrl;
	/**
	 * The digest is stored as given; this class never computes it or compares it with any image
	 * data.
	 */
	private String cellImageMd5;
	/**
	 * Width and height are strings, so a caller needing numbers must parse them, for example
	 * Integer.parseInt("320") gives 320, and must handle null or non-numeric text, which throws
	 * NumberFormatException.
	 */
	private String cellImageWidth;
	private String cellImageHeight;

	// color labels
	private String line1;
	/**
	 * Color and alpha are raw strings with no enforced format; each text line has its own color
	 * and alpha, and all twelve may be null.
	 */
	private String line1Color;
	private String line1Alpha;
	private String line2;
	private String line2Color;
	private String line2Alpha;
	private String line3;
	private String line3Color;
	private String line3Alpha;
	private String line4;
	private String line4Color;
	private String line4Alpha;

	/**
	 * The bar image uses the same four-part layout as the cell image: url, digest, width and
	 * height, all unchecked text.
	 */
	private String cellBarImageUrl;
	private String cellBarImageMd5;
	private String cellBarImageWidth;
	private String cellBarImageHeight;
	
	/**
	 * The atn image follows the same url, digest, width and height pattern.
	 */
	private String cellAtnImageUrl;
	private String cellAtnImageMd5;
	private String cellAtnImageWidth;
	private String cellAtnImageHeight;
	/**
	 * Stored as a raw string and never checked against cellAtnUrl or the atn image fields in this
	 * class.
	 */
	private String cellAtnType;
	private String cellAtnUrl;

	/**
	 * Stored as free text; no branch in this class depends on its value.
	 */
	private String cellType;

	// merchant
	private String merchantSourceId;
	/**
	 * Each merchant link is an independent nullable string, and nothing requires merchantSourceId
	 * to be set when a url is.
	 */
	private String merchantSongUrl;

	private String merchantAlbumUrl;

	private String merchantArtistUrl;

	private String merchantVideoUrl;

	private String lyricsUrl;

	/**
	 * Kept apart from cellImageMd5; neither digest is computed here, and both come only from their
	 * setters.
	 */
	private String cellMd5;	
	/**
	 * Defaults to false. The accessors follow the boolean bean form isBreakingNews and
	 * setBreakingNews, which matters to any reflection-based mapper that looks these names up.
	 */
	private boolean isBreakingNews;

	/**
	 * Returns only the stored flag; setLoadComplete is the sole writer.
	 */
	@Override
	public boolean getLoadComplete() {
		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean loadComplete) {
		this.isLoadComplete = loadComplete;
	}

	/**
	 * The context argument is ignored, and the stored text is returned unchanged, null if
	 * setJsonData was never called.
	 */
	@Override
	public String getJsonData(Context context) {
		return jsonData;
	}

	@Override
	public void setJsonData(String json) {
		this.jsonData = json;
	}
		
	public String getSliderCellId() {
		return sliderCellId;
	}

	public void setSliderCellId(String sliderCellId) {
		this.sliderCellId = sliderCellId;
	}

	public String getCellImageUrl() {
		return cellImageUrl;
	}

	public void setCellImageUrl(String cellImageUrl) {
		this.cellImageUrl = cellImageUrl;
	}

	public String getCellImageMd5() {
		return cellImageMd5;
	}

	public void setCellImageMd5(String cellImageMd5) {
		this.cellImageMd5 = cellImageMd5;
	}

	public String getCellImageWidth() {
		return cellImageWidth;
	}

	public void setCellImageWidth(String cellImageWidth) {
		this.cellImageWidth = cellImageWidth;
	}

	public String getCellImageHeight() {
		return cellImageHeight;
	}

	public void setCellImageHeight(String cellImageHeight) {
		this.cellImageHeight = cellImageHeight;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine1Color() {
		return line1Color;
	}

	public void setLine1Color(String line1Color) {
		this.line1Color = line1Color;
	}

	public String getLine1Alpha() {
		return line1Alpha;
	}

	public void setLine1Alpha(String line1Alpha) {
		this.line1Alpha = line1Alpha;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine2Color() {
		return line2Color;
	}

	public void setLine2Color(String line2Color) {
		this.line2Color = line2Color;
	}

	public String getLine2Alpha() {
		return line2Alpha;
	}

	public void setLine2Alpha(String line2Alpha) {
		this.line2Alpha = line2Alpha;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getLine3Color() {
		return line3Color;
	}

	public void setLine3Color(String line3Color) {
		this.line3Color = line3Color;
	}

	public String getLine3Alpha() {
		return line3Alpha;
	}

	public void setLine3Alpha(String line3Alpha) {
		this.line3Alpha = line3Alpha;
	}

	public String getLine4() {
		return line4;
	}

	public void setLine4(String line4) {
		this.line4 = line4;
	}

	public String getLine4Color() {
		return line4Color;
	}

	public void setLine4Color(String line4Color) {
		this.line4Color = line4Color;
	}

	public String getLine4Alpha() {
		return line4Alpha;
	}

	public void setLine4Alpha(String line4Alpha) {
		this.line4Alpha = line4Alpha;
	}

	public String getCellBarImageUrl() {
		return cellBarImageUrl;
	}

	public void setCellBarImageUrl(String cellBarImageUrl) {
		this.cellBarImageUrl = cellBarImageUrl;
	}

	public String getCellBarImageMd5() {
		return cellBarImageMd5;
	}

	public void setCellBarImageMd5(String cellBarImageMd5) {
		this.cellBarImageMd5 = cellBarImageMd5;
	}

	public String getCellBarImageWidth() {
		return cellBarImageWidth;
	}

	public void setCellBarImageWidth(String cellBarImageWidth) {
		this.cellBarImageWidth = cellBarImageWidth;
	}

	public String getCellBarImageHeight() {
		return cellBarImageHeight;
	}

	public void setCellBarImageHeight(String cellBarImageHeight) {
		this.cellBarImageHeight = cellBarImageHeight;
	}

	public String getCellAtnImageUrl() {
		return cellAtnImageUrl;
	}

	public void setCellAtnImageUrl(String cellAtnImageUrl) {
		this.cellAtnImageUrl = cellAtnImageUrl;
	}

	public String getCellAtnImageMd5() {
		return cellAtnImageMd5;
	}

	public void setCellAtnImageMd5(String cellAtnImageMd5) {
		this.cellAtnImageMd5 = cellAtnImageMd5;
	}

	public String getCellAtnImageWidth() {
		return cellAtnImageWidth;
	}

	public void setCellAtnImageWidth(String cellAtnImageWidth) {
		this.cellAtnImageWidth = cellAtnImageWidth;
	}

	public String getCellAtnImageHeight() {
		return cellAtnImageHeight;
	}

	public void setCellAtnImageHeight(String cellAtnImageHeight) {
		this.cellAtnImageHeight = cellAtnImageHeight;
	}

	public String getCellAtnType() {
		return cellAtnType;
	}

	public void setCellAtnType(String cellAtnType) {
		this.cellAtnType = cellAtnType;
	}

	public String getCellAtnUrl() {
		return cellAtnUrl;
	}

	public void setCellAtnUrl(String cellAtnUrl) {
		this.cellAtnUrl = cellAtnUrl;
	}

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public String getMerchantSourceId() {
		return merchantSourceId;
	}

	public void setMerchantSourceId(String merchantSourceId) {
		this.merchantSourceId = merchantSourceId;
	}

	public String getMerchantSongUrl() {
		return merchantSongUrl;
	}

	public void setMerchantSongUrl(String merchantSongUrl) {
		this.merchantSongUrl = merchantSongUrl;
	}

	public String getMerchantAlbumUrl() {
		return merchantAlbumUrl;
	}

	public void setMerchantAlbumUrl(String merchantAlbumUrl) {
		this.merchantAlbumUrl = merchantAlbumUrl;
	}

	public String getMerchantArtistUrl() {
		return merchantArtistUrl;
	}

	public void setMerchantArtistUrl(String merchantArtistUrl) {
		this.merchantArtistUrl = merchantArtistUrl;
	}

	public String getMerchantVideoUrl() {
		return merchantVideoUrl;
	}

	public void setMerchantVideoUrl(String merchantVideoUrl) {
		this.merchantVideoUrl = merchantVideoUrl;
	}

	public String getLyricsUrl() {
		return lyricsUrl;
	}

	public void setLyricsUrl(String lyricsUrl) {
		this.lyricsUrl = lyricsUrl;
	}

	public String getCellMd5() {
		return cellMd5;
	}

	public void setCellMd5(String cellMd5) {
		this.cellMd5 = cellMd5;
	}

	/**
	 * Returns the stored flag; a new instance reports false.
	 */
	public boolean isBreakingNews() {
		return isBreakingNews;
	}

	public void setBreakingNews(boolean isBreakingNews) {
		this.isBreakingNews = isBreakingNews;
	}

	/**
	 * Lists every field except jsonData and isLoadComplete, in declaration order. String
	 * concatenation prints null fields as the word null, so an empty instance gives
	 * sliderCellId=null and so on.
	 */
	@Override
	public String toString() {
		return "CurrentMasterItem [sliderCellId=" + sliderCellId
				+ ", cellImageUrl=" + cellImageUrl + ", cellImageMd5="
				+ cellImageMd5 + ", cellImageWidth=" + cellImageWidth
				+ ", cellImageHeight=" + cellImageHeight + ", line1=" + line1
				+ ", line1Color=" + line1Color + ", line1Alpha=" + line1Alpha
				+ ", line2=" + line2 + ", line2Color=" + line2Color
				+ ", line2Alpha=" + line2Alpha + ", line3=" + line3
				+ ", line3Color=" + line3Color + ", line3Alpha=" + line3Alpha
				+ ", line4=" + line4 + ", line4Color=" + line4Color
				+ ", line4Alpha=" + line4Alpha + ", cellBarImageUrl="
				+ cellBarImageUrl + ", cellBarImageMd5=" + cellBarImageMd5
				+ ", cellBarImageWidth=" + cellBarImageWidth
				+ ", cellBarImageHeight=" + cellBarImageHeight
				+ ", cellAtnImageUrl=" + cellAtnImageUrl + ", cellAtnImageMd5="
				+ cellAtnImageMd5 + ", cellAtnImageWidth=" + cellAtnImageWidth
				+ ", cellAtnImageHeight=" + cellAtnImageHeight
				+ ", cellAtnType=" + cellAtnType + ", cellAtnUrl=" + cellAtnUrl
				+ ", cellType=" + cellType + ", merchantSourceId="
				+ merchantSourceId + ", merchantSongUrl=" + merchantSongUrl
				+ ", merchantAlbumUrl=" + merchantAlbumUrl
				+ ", merchantArtistUrl=" + merchantArtistUrl
				+ ", merchantVideoUrl=" + merchantVideoUrl + ", lyricsUrl="
				+ lyricsUrl + ", cellMd5=" + cellMd5 + ", isBreakingNews="
				+ isBreakingNews + "]";
	}

	

}
