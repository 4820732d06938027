/*
 * Abstract base whose subclasses implement load to fill their data using an Android Context.
 */
package belvenex.rocketdial.pro.dataloader;

import android.content.Context;

public abstract class RDManager {
    
    public abstract void load(Context mContext);
}
