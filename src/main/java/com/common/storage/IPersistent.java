/*
 * Contract for objects that load from and save to streams, reporting success as a boolean.
 */
package com.common.storage;

import java.io.InputStream;
import java.io.OutputStream;

public interface IPersistent
{
	// PUBLIC METHODS ##############################################################

	public boolean fillFromStrean(final InputStream stream);

	public boolean writeToStream(final OutputStream stream);
}
