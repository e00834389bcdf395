/*
 * Immutable pair of a radius in kilometres and a name, which concrete subclasses set once through
 * the constructor.
 */
package fenronor.mobility.internal;

public abstract class TaskDescriptor {
	final int radiusKm;
	final String name;

	protected TaskDescriptor(int radiusKm, String name) {
		this.radiusKm = radiusKm;
		this.name = name;
	}

}
