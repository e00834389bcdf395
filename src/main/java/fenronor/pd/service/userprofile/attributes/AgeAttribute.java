/*
 * Defines an attribute type on top of BaseAttribute, passing its name, config cache, request and
 * settings unchanged to the base constructor.
 */
package fenronor.pd.service.userprofile.attributes;

import fenronor.mobility.internal.AttributeSettings;
import fenronor.mobility.internal.MobilityConfigCache;
import fenronor.mobility.internal.ServerConfigRequest;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AgeAttribute extends BaseAttribute implements Serializable{

	private static final long serialVersionUID = 1L;

	public AgeAttribute(String name, MobilityConfigCache mobConfigCache,
			ServerConfigRequest poiCache, AttributeSettings attrSettings) {
		// The trailing flag is always true for this type, so callers cannot choose the other
		// setting.
		super(name, mobConfigCache, poiCache, attrSettings, true);
	}
	
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
	}
	
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
	{
		
	}

}
