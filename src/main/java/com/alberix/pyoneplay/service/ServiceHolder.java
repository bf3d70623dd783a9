/*
 * Builds the app's service singletons once, as static final fields created when the class is first
 * loaded. Java runs these initializers in declaration order, and each service is built from fields
 * declared above it. The AppGrid service feeds the CMS service, both feed app init, and app init
 * supplies the asset services' base URL and the auth service. Each field must stay below the
 * fields it reads. The module factory and the translation service do not depend on the other
 * fields.
 */
package com.alberix.pyoneplay.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.modules.modules.cms.AssetCarouselCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.AssetGridCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.AssetHeroCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.AssetLoadmoreCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.ItemCarouselCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.ItemGridCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.CarouselWide;
import com.alberix.pyoneplay.modules.modules.cms.FaqListCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.Grid_Banner;
import com.alberix.pyoneplay.modules.modules.cms.Hero_Banner;
import com.alberix.pyoneplay.modules.modules.cms.LiveTVCarouselLinkCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.NewSeriesVideoRailCmsModule;
import com.alberix.pyoneplay.modules.modules.cms.VideoList;
import com.alberix.pyoneplay.modules.modules.menu.MenuCategoriesModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuGroupModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuItemModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuOtherCategories;
import com.alberix.pyoneplay.modules.modules.menu.MenuSettingsModule;
import com.alberix.pyoneplay.pyoneplayimplementations.MyAssetServiceImpl;
import com.alberix.pyoneplay.pyoneplayimplementations.PostAssetServiceImpl;
import com.alberix.pyoneplay.service.definition.AppInitService;
import com.alberix.pyoneplay.service.definition.TranslationService;
import com.alberix.pyoneplay.service.definition.VikiAuthService;
import com.alberix.pyoneplay.service.implementation.AppInitServiceImpl;
import com.alberix.pyoneplay.service.implementation.TranslationServiceImpl;
import com.alberix.pyoneplay.service.implementation.VikiAuthServiceIdentityImpl;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.implementation.AppGridServiceImpl;
import hu.sydator.commons.service.ovp.AssetService;
import hu.sydator.commons.service.ovp.implementation.AssetServiceImpl;
import hu.sydator.commons.service.ovp.implementation.OvpConfig;
import hu.sydator.commons.service.vikimap.VikimapCmsService;
import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.implementation.VikimapCmsServiceImpl;

public class ServiceHolder {

    // appgrid
    public static final AppGridService appGridService = new AppGridServiceImpl(
            VikiApplication.getContext(), getAppgridAppId());

    /**
     * Chooses the AppGrid app id. When the appgrid_id_switcher flag resource is false, the
     * built-in appgrid_id string is used. When it is true, a stored pref_appgrid_id value
     * overrides the string, and the same resource is the fallback if nothing is stored.
     * appGridService reads this once when the class loads, so a later change to the preference
     * does not reach that service until a new process starts.
     */
    public static String getAppgridAppId() {
        Context context = VikiApplication.getContext();
        if (!context.getResources().getBoolean(R.bool.appgrid_id_switcher)) {
            return context.getResources().getString(R.string.appgrid_id);
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getString("pref_appgrid_id", context.getResources().getString(R.string.appgrid_id));
        }
    }

    // vikimap_cms
    public static final VikimapCmsService vikimapCmsService = new VikimapCmsServiceImpl(appGridService);

    //appInit
    public static final AppInitService appInitService = new AppInitServiceImpl(appGridService, vikimapCmsService);

    /**
     * The base URL is looked up on every getBaseUrl call, not when the service is built, so it
     * uses whatever metadata appInitService holds at request time. The Context argument is not
     * used.
     */
    public static final AssetService assetService = new AssetServiceImpl(new OvpConfig() {
        @Override
        public String getBaseUrl(Context context) {
            return appInitService.getAppgridMetadata().getWebcmsBaseUrl();
        }
    });

    /**
     * Uses the same per-call base URL lookup as assetService, for MyAssetServiceImpl.
     */
    public static final MyAssetServiceImpl myAssetService =new MyAssetServiceImpl(new OvpConfig() {
        @Override
        public String getBaseUrl(Context context) {
            return appInitService.getAppgridMetadata().getWebcmsBaseUrl();
        }
    });

    /**
     * The third copy of the same lookup, so all three asset services resolve against one web CMS
     * base URL.
     */
    public static final PostAssetServiceImpl postAssetService =new PostAssetServiceImpl(new OvpConfig() {
        @Override
        public String getBaseUrl(Context context) {
            return appInitService.getAppgridMetadata().getWebcmsBaseUrl();
        }
    });
    /**
     * registerBuilder returns a factory, so the whole chain is a single expression, and the field
     * stores the factory returned by the last call, after every builder listed here has been
     * registered.
     */
    public static final VikimapModuleFactory vikimapModuleFactory = new VikimapModuleFactory()
            .registerBuilder(new AssetLoadmoreCmsModule.Builder())
            .registerBuilder(new Hero_Banner.Builder())
            .registerBuilder(new MenuSettingsModule.Builder())
            .registerBuilder(new MenuItemModule.Builder())
            .registerBuilder(new MenuGroupModule.Builder())
            .registerBuilder(new MenuCategoriesModule.Builder())
            .registerBuilder(new MenuOtherCategories.Builder())

            .registerBuilder(new NewSeriesVideoRailCmsModule.Builder())
            .registerBuilder(new Grid_Banner.Builder())
            .registerBuilder(new CarouselWide.Builder())
            .registerBuilder(new LiveTVCarouselLinkCmsModule.Builder())
            .registerBuilder(new VideoList.Builder())
            //help
            .registerBuilder(new FaqListCmsModule.Builder())
            .registerBuilder(new AssetHeroCmsModule.Builder())
            .registerBuilder(new AssetCarouselCmsModule.Builder())
            .registerBuilder(new AssetGridCmsModule.Builder())
            .registerBuilder(new ItemCarouselCmsModule.Builder())
            .registerBuilder(new ItemGridCmsModule.Builder());

    // translations
    public static final TranslationService translationService = new TranslationServiceImpl();

    // auth
    public static final VikiAuthService authService = new VikiAuthServiceIdentityImpl(appInitService);
}
