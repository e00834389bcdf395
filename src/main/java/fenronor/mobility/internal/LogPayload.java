package fenronor.mobility.internal;

import java.util.ArrayList;

public interface LogPayload
{
    String getTag();
    
    ArrayList getEntries();
}
