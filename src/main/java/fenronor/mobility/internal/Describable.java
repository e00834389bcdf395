package fenronor.mobility.internal;

public interface Describable {

    String getName();

    String getDescription();
}
