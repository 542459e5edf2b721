/*
 * Declares one no-argument method, a, returning boolean.
 */
package uk.co.senab.photoview;

public interface j {

	public boolean a(); 
}
