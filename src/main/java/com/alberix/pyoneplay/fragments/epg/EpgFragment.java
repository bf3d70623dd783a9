package com.alberix.pyoneplay.fragments.epg;

import android.os.Bundle;

import com.alberix.pyoneplay.fragments.LiveTvFragment;
import com.alberix.pyoneplay.utils.Constants;

/**
 * The page of a menu entry whose page template is "epg": the live channels, listed from the web
 * CMS "lives" call as the live TV listing shows them.
 */
public class EpgFragment extends LiveTvFragment {

    public EpgFragment() {
        // The menu builds this page without arguments; the listing reads its query from them.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_QUERY, Constants.LIVE_TV);
        setArguments(bundle);
    }
}
