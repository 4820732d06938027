/*
 * Reads the favorite contacts through ContactData and keeps them in mFavoritesUserList on the
 * instance that getInstance creates on first use. load stores a copy of the read list when none is
 * held yet, when the sizes differ, or when FavoriteScreenTab reports the lists are not identical.
 * Otherwise the held list is left as it is. RocketDial.bFavoritesLoadedSuccessfully is set true at
 * the end of each load.
 */
package belvenex.rocketdial.pro.dataloader;

import android.content.Context;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class FavoritesManager extends RDManager {
    private static final String TAG = "FavoritesManager";
    private static FavoritesManager mFavoriteManager;
    public ArrayList<Contact> mFavoritesUserList = null;

    @Override
    public void load(Context context) {
        ArrayList<Contact> favoritelist = ContactData.getInstance(context).FLASH_GetFavoriteFromFlash(context);
        // A null read leaves the held list unchanged.
        if (favoritelist== null)
        {
            LogPrint.LogOut(TAG,"LoadFavoritesTask:[FAILED]Read Favorite List from Flash returns NULL");
        }
        else
        {
            if (getInstance().mFavoritesUserList  == null){
                LogPrint.LogOut(TAG,"LoadFavoritesTask:This is first time we load the favorites,size = " + favoritelist.size());
                // ArrayList.clone copies only the list, so the held list and the read list share
                // the same Contact objects.
                mFavoritesUserList = (ArrayList<Contact>) favoritelist.clone();
                LogPrint.LogOut(TAG,"LoadFavoritesTask:FavoriteScreenAdapter.mFavoritesUserList,size = " + getInstance().mFavoritesUserList.size());
            }
            else if (mFavoritesUserList.size() != favoritelist.size())
            {
                LogPrint.LogOut(TAG,"LoadFavoritesTask:Favorite Updated , new loaded favoritelist size = " + favoritelist.size() + "  old FavoriteScreenAdapter.mFavoritesUserList size = " + mFavoritesUserList.size());
                mFavoritesUserList = (ArrayList<Contact>) favoritelist.clone();
            }
            else
            {
                // Reached only when the sizes match; the element-by-element comparison is left to
                // CheckFavoriteListIdentical.
                boolean bsame =FavoriteScreenTab.CheckFavoriteListIdentical(favoritelist,mFavoritesUserList);
                if (bsame==false){
                    mFavoritesUserList = (ArrayList<Contact>) favoritelist.clone();
                }
            }
        }

        // Set even when the flash read returned null.
        if (RocketDial.bFavoritesLoadedSuccessfully==false)
        {
            RocketDial.bFavoritesLoadedSuccessfully = true;
        }
    }

    public static FavoritesManager getInstance(){
        if(mFavoriteManager == null){
            mFavoriteManager = new FavoritesManager();
        }
        return mFavoriteManager;
    }
}
