/*
 * Callback receiving the Contact behind a tapped grid cell.
 */
package belvenex.rocketdial.pro.ui;

import belvenex.rocketdial.pro.datatypes.Contact;

/**
 * Custom GridView OnItemClickListener
 */
public interface RdGridViewItemClickListener {
    void doItemClick(Contact aInfo);
}
