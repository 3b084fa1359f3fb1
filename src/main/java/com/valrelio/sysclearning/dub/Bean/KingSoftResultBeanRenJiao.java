package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * Reply envelope of the dubbing server, as KingSoftHttpManagerRenJiao hands it to its listener.
 * data holds the "Data" part still as JSON text (an object, an array or a plain string), so each
 * caller parses it into its own bean.
 */
public class KingSoftResultBeanRenJiao implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean Success;
	public String Message;
	public String data;
}
