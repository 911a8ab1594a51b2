/*
 * Loads the social UI atlas, its regions, nine-patches and fonts into static fields, and builds
 * the shared Utils label styles. It also tracks pictures fetched by URL. managedTextureMap holds
 * one BitmapTexture per URL, which stays an unloaded placeholder until its bitmap arrives, and
 * managedImageArr holds the DownloadImage views that show them. addDownloadImage registers a view,
 * and loadBitmapTextures or reloadImage ask Utils.getFriendPicQueue for downloads.
 * notifyBitmapTexture then uploads the arriving bitmap and hands a full-size region to every view
 * with that URL. disposeTexture tears all of this down, so loadTexture can rebuild it later.
 */
package com.doodlemobile.social.utils;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.supplement.DownloadImage;
import com.zentelio.dragon.engine.BitmapTexture;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TextureUtils {

	/**
	 * Null until loadTexture runs, and null again after disposeTexture; loadTexture builds
	 * everything only while this is null, so repeated calls do nothing.
	 */
	public static TextureAtlas ui;
	public static TextureRegion 
			line,
			tip3,
			tab,
			tabClick,
			left_arrow,
			right_arrow,
			title_top,
			title_addFriend,
			title_inviteFriend,
			friendEditBtn,
			friendDoneBtn,
			addFriends,
			connectWithFb,
			inviteBtn,
			collectBtn,
			sendBackBtn,
			sendBtn,
			viewAllBtn,
			closeBtn,
			label11,
			label12,
			label21,
			label22,
			replyBtn,
			replyBtn2,
			acceptBtn,
			rejectBtn,
			giftBtn,
			giftedBtn,
			randomBtn,
			messageBtn,
			unFriendBtn,
			unFriendBtnDialog,
			blockBtn,
			cancelBtn,
			sendReqBtn,
			alreadyFriends,
			reqPending,
			yesBtn,
			noBtn,
			deleteBtn,
			visitBtn,
			label,
			changeId,
			title,
			title_slot,
			backBtn,
			coin,
			confirmBtn,
			delete_gift,
			dialog_upper,
			dialog_lower,
			searchBtn
        ;
        /**
         * Filled by index 0 to 6 from atlas regions named 1image180 through 7image180; the next
         * array uses the 65 names the same way.
         */
        public static TextureRegion[] iconArr_180 = new TextureRegion[7];
        public static TextureRegion[] iconArr_65 = new TextureRegion[7];
        public static NinePatch 
            bg_ex,
            bg_xx,
            search_bg,
            bg2_patch,
            said_green_patch,
            said_white_patch,
            cursor,
            dialog_left,
            bg_patch,
            dialog_back
        ;
        public static BitmapFont font24,font20,font18,font14;

        /**
         * Counts every URL entry, unloaded placeholders included, not just loaded textures.
         */
        public synchronized static int getTextureSize() {
	        return managedTextureMap.size();
	    }
	    
	    /**
	     * Only a registered texture that is not yet loaded is filled; an unknown URL or a repeat
	     * delivery just recycles the bitmap. Both paths recycle result, so the caller must not
	     * touch it afterwards.
	     */
	    public static void notifyBitmapTexture(String download_url, Bitmap result) {
	        BitmapTexture t = getTextureByUrl(download_url);
	        if (t != null && !t.isLoaded()) {
	            t.init(result);
	            t.loadTexture();
	            t.disposeBitmap();
	            result.recycle();
	            int originalWidth = t.getImageWidth();
	            int originalHeight = t.getImageHeight();
	            TextureRegion region = new TextureRegion(t, 0, 0, originalWidth,
	                    originalHeight);
	            // Every listed view whose URL equals download_url gets the same region, and views
	            // with a null URL are skipped. Nothing is removed, so the loop direction does not
	            // change the outcome.
	            for (int i = managedImageArr.size() - 1; i >= 0; i--) {
	                DownloadImage image = managedImageArr.get(i);
	                if (image.downloadUrl != null
	                        && image.downloadUrl.equals(download_url)) {
	                    image.setRegion(region);
	                    image.imageWidth = originalWidth;
	                    image.imageHeight = originalHeight;
	                }
	            }
	        } else {
	            result.recycle();
	        }
	    }

	    /**
	     * URL to texture; an entry made with BitmapTexture(null) is a placeholder that marks a URL
	     * still waiting for its bitmap.
	     */
	    private static HashMap<String, BitmapTexture> managedTextureMap = new HashMap<String, BitmapTexture>();

	    /**
	     * Views to update when a texture loads; addDownloadImage does not check for duplicates, so
	     * one view can appear twice and is then updated twice.
	     */
	    private static ArrayList<DownloadImage> managedImageArr = new ArrayList<DownloadImage>();
	    
	    public synchronized static void addTextureByUrl(String url, BitmapTexture t) {
	        managedTextureMap.put(url, t);
	    }
	    
	    public synchronized static BitmapTexture getTextureByUrl(String url) {
	        return managedTextureMap.get(url);
	    }
	    
	    /**
	     * Requests a download for every key, loaded or not; for a URL that is already loaded,
	     * notifyBitmapTexture only recycles the returned bitmap.
	     */
	    public synchronized static void loadBitmapTextures() {
	        Set<String> keys = managedTextureMap.keySet();
	        LogUtils.important("=== bitmap load "+keys.size());
	        for (String url : keys) {
	            LogUtils.important("==== url: "+url);
	            Utils.getFriendPicQueue.getImage(url);
	        }
	    }
	    
	    /**
	     * A null image or a null URL is ignored. Otherwise the view is listed and one of three
	     * cases applies. A new URL gets a placeholder, but no download is started here. An already
	     * loaded texture gives the view its region at once. A registered but unloaded URL leaves
	     * the view waiting for notifyBitmapTexture.
	     */
	    public synchronized static void addDownloadImage(DownloadImage image) {
	        if(image == null || image.downloadUrl == null) {
	            return;
	        } else {
	            managedImageArr.add(image);
	            new RuntimeException().printStackTrace();
	        }

	        BitmapTexture t = getTextureByUrl(image.downloadUrl);
	        
	        LogUtils.important("=== "+(t==null)+"  :"+image.downloadUrl);
	        
	        if (t == null) {
	            addTextureByUrl(image.downloadUrl, new BitmapTexture(null));
	        } else if (t.isLoaded()) {
	            int originalWidth = t.getImageWidth();
	            int originalHeight = t.getImageHeight();
	            TextureRegion region = new TextureRegion(t, 0, 0, originalWidth,
	                    originalHeight);
	            image.setRegion(region);
	            image.imageWidth = originalWidth;
	            image.imageHeight = originalHeight;
	        }
	    }
	    
	    /**
	     * Only empties the view list; the textures in the map are left in place.
	     */
	    public synchronized static void cleanImage() {
	        managedImageArr.clear();
	    }
	    
	    /**
	     * Disposes each texture, placeholders included, and then empties the map. Any exception is
	     * swallowed, and if one is thrown inside the loop, the clear is skipped and the map keeps
	     * its entries.
	     */
	    public synchronized static void cleanTexture() {
	        LogUtils.important("===  clean texture ");
	        try {
	            Set<String> keys = managedTextureMap.keySet();
	            for (String url : keys) {
	                BitmapTexture t = managedTextureMap.get(url);
	                if (t != null) {
	                    t.dispose();
	                }
	            }
	            managedTextureMap.clear();
	        } catch (Exception e) {}
	    }
	    
	    /**
	     * Calls invalidateRegion on each listed view and makes sure a placeholder exists for its
	     * URL, without requesting downloads. A failure on one view is printed and the loop goes on
	     * to the next.
	     */
	    public synchronized static void invalidateImage() {
	        for (DownloadImage image : managedImageArr) {
	            try {
	                image.invalidateRegion();
	                BitmapTexture t = getTextureByUrl(image.downloadUrl);
	                if (t == null) {
	                    addTextureByUrl(image.downloadUrl, new BitmapTexture(null));
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    /**
	     * Three cases per view. A missing URL gets a placeholder and a download request. A loaded
	     * texture is reapplied as a full-size region. A placeholder that exists but is not loaded
	     * is left alone, so no second download is asked for it.
	     */
	    public synchronized static void reloadImage() {
	        for (DownloadImage image : managedImageArr) {
	            try {
	                BitmapTexture t = getTextureByUrl(image.downloadUrl);
	                if (t == null) {
	                    addTextureByUrl(image.downloadUrl, new BitmapTexture(null));
	                    Utils.getFriendPicQueue.getImage(image.downloadUrl);
	                } else if (t.isLoaded()){
	                    int originalWidth = t.getImageWidth();
	                    int originalHeight = t.getImageHeight();
	                    TextureRegion region = new TextureRegion(t, 0, 0, originalWidth,
	                            originalHeight);
	                    image.setRegion(region);
	                    image.imageWidth = originalWidth;
	                    image.imageHeight = originalHeight;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    public synchronized static void loadTexture() {
	        if (ui == null) {

	            // The region names below must match entries in the pack file; libGDX findRegion
	            // returns null for a name the atlas lacks, and that null is stored in the field.
	            ui = TextureAtlas.createTextureAtlas("dm_social/dm_social.pack");
	            title = ui.findRegion("title");
	            title_slot = ui.findRegion("title_slot");
	            title_addFriend = ui.findRegion("title_add_friends");
	            title_inviteFriend = ui.findRegion("title_invite_facebook_friends");
	            title_top = ui.findRegion("tap_b");
	            addFriends = ui.findRegion("buttonaddfriends");
	            connectWithFb = ui.findRegion("buttonconnectwith");
	            friendEditBtn = ui.findRegion("buttonedit");
	            friendDoneBtn = ui.findRegion("buttondone");
	            inviteBtn = ui.findRegion("buttoninvite");
	            tip3=ui.findRegion("tip3");
	            tabClick = ui.findRegion("tip2");
	            tab = ui.findRegion("tip1");
	            label = ui.findRegion("lable");
	            changeId=ui.findRegion("buttonchange");
	            line = ui.findRegion("line");
	            left_arrow = ui.findRegion("arrow_left");
	            right_arrow = ui.findRegion("arrow_right");
	            confirmBtn = ui.findRegion("buttonconfirm");
	            closeBtn = ui.findRegion("buttonclosed");
	            label11 = ui.findRegion("lable11");
	            label12 = ui.findRegion("lable12");
	            label21 = ui.findRegion("lable21");
	            label22 = ui.findRegion("lable22");
	            acceptBtn = ui.findRegion("buttonaccept");
	            rejectBtn = ui.findRegion("buttonreject");
	            giftBtn = ui.findRegion("buttongift");
	            giftedBtn = ui.findRegion("buttongiftnc");
	            messageBtn = ui.findRegion("buttonmessage");
	            unFriendBtn = ui.findRegion("buttonunfriend");
	            unFriendBtnDialog = ui.findRegion("buttonunfriendd");
	            cancelBtn = ui.findRegion("buttoncancel");
	            sendReqBtn = ui.findRegion("buttonsendrequest");
	            alreadyFriends = ui.findRegion("buttonalreadyfriends");
	            reqPending = ui.findRegion("buttonrequestpending");
	            searchBtn = ui.findRegion("buttonsearch");
	            collectBtn = ui.findRegion("buttoncollect");
	            sendBackBtn = ui.findRegion("buttonsendback");
	            sendBtn = ui.findRegion("button_send");
	            viewAllBtn = ui.findRegion("buttonviewall");
	            replyBtn = ui.findRegion("buttonreply");
	            replyBtn2 = ui.findRegion("buttonreplyx");
	            backBtn = ui.findRegion("buttonback");
	            blockBtn = ui.findRegion("buttonblock");
	            yesBtn=ui.findRegion("buttonyes");
	            noBtn=ui.findRegion("buttonno");
	            deleteBtn=ui.findRegion("buttondelete");
	            visitBtn = ui.findRegion("buttonvisit");
	            randomBtn= ui.findRegion("buttonrandom");
	            
	            coin = ui.findRegion("coin");
	            
	            delete_gift = ui.findRegion("buttondeleteg");
	            dialog_upper = ui.findRegion("dialogupper");;
	            dialog_lower = ui.findRegion("dialoglower");;
	            
	            iconArr_180[ 0 ] = ui.findRegion("1image180");
	            iconArr_180[ 1 ] = ui.findRegion("2image180");
	            iconArr_180[ 2 ] = ui.findRegion("3image180");
	            iconArr_180[ 3 ] = ui.findRegion("4image180");
	            iconArr_180[ 4 ] = ui.findRegion("5image180");
	            iconArr_180[ 5 ] = ui.findRegion("6image180");
	            iconArr_180[ 6 ] = ui.findRegion("7image180");

	            iconArr_65[ 0 ] = ui.findRegion("1image65");
	            iconArr_65[ 1 ] = ui.findRegion("2image65");
	            iconArr_65[ 2 ] = ui.findRegion("3image65");
	            iconArr_65[ 3 ] = ui.findRegion("4image65");
	            iconArr_65[ 4 ] = ui.findRegion("5image65");
	            iconArr_65[ 5 ] = ui.findRegion("6image65");
	            iconArr_65[ 6 ] = ui.findRegion("7image65");
	            
	            bg_xx = ui.createPatch("bgxx");
	            bg_ex = ui.createPatch("bgex");
	            
	            dialog_back = ui.createPatch("dialogback");
	            dialog_left = ui.createPatch("dialogleft");
	            
	            bg_patch = ui.createPatch("bg");
	            bg2_patch = ui.createPatch("bg2");
	            said_green_patch = ui.createPatch("saidgreen");
	            said_white_patch = ui.createPatch("saidwhite");
	            
	            // Built with explicit left, right, top and bottom margins of 1, 1, 6 and 6 pixels,
	            // instead of split data read from the pack.
	            cursor = new NinePatch(ui.findRegion("cursor"), 1, 1, 6, 6);
	            search_bg = ui.createPatch("search");

	            // Each font pairs a .fnt file with the atlas region of the same name. The false
	            // passed to BitmapFontData means no flip. The last BitmapFont argument turns on
	            // integer positioning, and it is true only for font24.
	            BitmapFont.BitmapFontData fontData24 = new BitmapFont.BitmapFontData(
	            		Gdx.files.internal("dm_social/ffont24.fnt"),
	            false);
	            font24 = new BitmapFont(fontData24, ui.findRegion("ffont24"),
	            		true);
	            BitmapFont.BitmapFontData fontData20 = new BitmapFont.BitmapFontData(
	            		Gdx.files.internal("dm_social/ffont20.fnt"),
	            false);
	            font20 = new BitmapFont(fontData20, ui.findRegion("ffont20"),
	            		false);
	            BitmapFont.BitmapFontData fontData18 = new BitmapFont.BitmapFontData(
	            		Gdx.files.internal("dm_social/BRLNSR18.fnt"),
	            false);
	            font18 = new BitmapFont(fontData18, ui.findRegion("BRLNSR18"),
	            		false);
	            BitmapFont.BitmapFontData fontData14 = new BitmapFont.BitmapFontData(
	            		Gdx.files.internal("dm_social/ffont14.fnt"),
	            false);
	            font14 = new BitmapFont(fontData14, ui.findRegion("ffont14"),
	            		false);

	            // The shared label styles reference these font objects directly: font24 for names
	            // and IDs, font20 for tips and tabs, font18 for text, and font14 for timestamps
	            // and ranks.
	            Utils.NAME_STYLE = new Label.LabelStyle(font24, Color.WHITE);
                Utils.TIP_STYLE = new Label.LabelStyle(font20, Utils.TAB_WHITE);
                Utils.CREATE_ID_STYLE = new Label.LabelStyle(font24, Utils.CREATE_ID_COLOR);
	            Utils.TIMESTAMP_STYLE = new Label.LabelStyle(font14, Utils.CREATE_ID_COLOR);
	            Utils.TEXT_STYLE = new Label.LabelStyle(font18, Utils.CREATE_ID_COLOR);
	            Utils.TAB_SELECT_STYLE = new Label.LabelStyle(font20, Utils.TAB_YELLOW);
                Utils.TAB_NOT_SELETE_STYLE = new Label.LabelStyle(font20, Utils.TAB_WHITE);
	            Utils.RANK_STYLE = new Label.LabelStyle(font14, Utils.RANK_BLACK);
	        }

	    }
	    
	    /**
	     * Disposing the atlas also disposes the textures behind every region, patch and font built
	     * from it. Nulling ui lets the next loadTexture call rebuild them all. The region and
	     * patch fields still hold their old references until that rebuild.
	     */
	    public synchronized static void disposeTexture() {
	        
	        if(ui!=null) {
	            ui.dispose();
	        }
	        ui = null;
	        font24 = null;
	        font20 = null;
	        font14 = null;
	        // Downloaded textures are disposed and the view list is emptied, so the URL state
	        // starts over from nothing.
	        cleanTexture();
	        cleanImage();
	        System.gc();

	    }

	}
