/*
 * Gson model for a file listing: a top-level url plus a list of FileItem entries, each holding an
 * id, name, path, byte size, numeric type and two link fields.
 */
package com.telvetia.mt.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 파일 리스트 결과 모델.
 */
public class FileListResult {

	@SerializedName("url")
	public String url;

	@SerializedName("files")
	public List<FileItem> files;

	public static class FileItem {
		@SerializedName("path")
		public String filePath;

		@SerializedName("id")
		public int fileId;

		@SerializedName("name")
		public String fileName;

		@SerializedName("size")
		public long fileSize;

		@SerializedName("type")
		public int fileType;

		@SerializedName("downloadUrl")
		public String downloadUrl;

		@SerializedName("thumbnailUrl")
		public String thumbnailUrl;

		/**
		 * Builds a one-line summary such as "id=7, name=a.pdf, path=/x, size=1024, type=1"; the
		 * download and thumbnail links are left out.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("id=").append(fileId);
			sb.append(", name=").append(fileName);
			sb.append(", path=").append(filePath);
			sb.append(", size=").append(fileSize);
			sb.append(", type=").append(fileType);
			return sb.toString();
		}
	}
}
