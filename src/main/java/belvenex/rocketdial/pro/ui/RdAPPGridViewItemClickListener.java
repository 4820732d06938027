/*
 * Callback receiving the APPInfoItem of a tapped app grid cell.
 */
package belvenex.rocketdial.pro.ui;

import belvenex.rocketdial.pro.datatypes.APPInfoItem;

/**
 * Custom GridView OnItemClickListener
 */
public interface RdAPPGridViewItemClickListener {
    void doItemClick(APPInfoItem aInfo);
}
