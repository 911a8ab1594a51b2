// Stand-in for the cross-promotion SDK's MoreGamesActivity: shows its layout with nothing loaded.
package com.doodlemobile.gamecenter.moregames;

import android.app.Activity;
import android.os.Bundle;

import com.zentelio.dragon.R;

public class MoreGamesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm_moregames_layout);
    }
}
