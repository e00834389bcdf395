package fenronor.mobility.internal;

import java.util.ArrayList;

public final class Trail
{
	public ArrayList items;
	public double latitude;
	public double longitude;
	public int id;
	public int mass;

	public Trail(int id, ArrayList items)
	{
		this.id = id;
		this.items = items;
	}
}
