package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * Reply of the file upload handler; Data carries the ID the server gave the stored file.
 */
public class UpLoadFileBeanRenJiao implements Serializable {

	private static final long serialVersionUID = 1L;

	private FileInfo Data;

	public FileInfo getData() {
		return Data;
	}

	public static class FileInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String ID;

		public String getID() {
			return ID;
		}
	}
}
