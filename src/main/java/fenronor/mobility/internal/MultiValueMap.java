package fenronor.mobility.internal;

import java.util.HashMap;
import java.util.List;

public final class MultiValueMap<K, V>
{
    public HashMap<K, List<V>> map = new HashMap<>();


}
