/*
 * Empty base type whose subclasses hold the annotated int constants that ApiRegistry.register
 * scans.
 */
package zhl.common.datadroid.base;

public class ApiModule {

	public ApiModule() {
	}
}
