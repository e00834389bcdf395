package fenronor.mobility.internal;

import java.util.ArrayList;

public final class SampleBatch
{
	public ArrayList items;
	public double total;
	public double weight;
	public int size;
	public int count;

	public SampleBatch(int size, ArrayList items)
	{
		this.size = size;
		this.items = items;
	}
}
