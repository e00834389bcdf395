package fenronor.mobility.internal;

public interface CountSource {

	int getFirst();

	int getSecond();

	int getThird();

	int getFourth();

}
