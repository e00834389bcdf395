package fenronor.mobility.internal;

public abstract class TaskDescriptor {
	final int id;
	final String name;

	protected TaskDescriptor(int id, String name) {
		this.id = id;
		this.name = name;
	}

}
