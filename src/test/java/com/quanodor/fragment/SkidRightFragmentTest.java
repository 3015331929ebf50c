package com.quanodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.fragment.AccountFragment;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.model.db.MediaLikeEntity;
import com.quanodor.module.R;
import com.quanodor.repository.DataLikedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkidRightFragmentTest {

    @Test
    public void theAccountTabOpensTheLikesOnlyWhenThereAreSomeAndOneCanBeRemoved() throws Exception {
        StandInServer.start();
        DataLikedHelper.getInstance().getLikedMap().clear();
        SimpleContainerActivity account = open(AccountFragment.class);
        account.findViewById(R.id.settingCollectBtn).performClick();
        MyTabEnv.await(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast()));

        String image = "http://wallpaper.example/paper/1.jpg";
        DataLikedHelper.getInstance().saveData(new MediaLikeEntity(image, "晚霞", System.currentTimeMillis()), null);
        MyTabEnv.await(() -> DataLikedHelper.getInstance().hasLikeEntity(image));
        account.findViewById(R.id.settingCollectBtn).performClick();
        MyTabEnv.await(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent likes = shadowOf(account).getNextStartedActivity();
        assertEquals(SkidRightFragment.class, likes.getSerializableExtra(SimpleContainerActivity.BUNDLE_KEY_CLS));

        SimpleContainerActivity page = Robolectric.buildActivity(SimpleContainerActivity.class, likes).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        page.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_positive).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        MyTabEnv.await(() -> !DataLikedHelper.getInstance().hasLikeEntity(image));
    }

    private static SimpleContainerActivity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, fragment);
        return Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
    }

}
