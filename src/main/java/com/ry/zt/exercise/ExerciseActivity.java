/*
 * Shows the list of exercise entries and keeps a per-id read record in step with it. The fragment
 * registers on EventBus in initView, and the API call started by loadData is answered through
 * onEvent(ExerciseListResponse), which stops the spinner and dialog and either shows an error row
 * or stores the model and calls fillData. fillData binds ExerciseListAdapter, shows an empty-list
 * message, and on its first successful pass opens the entry named in the intent extras. The title
 * bar's right button appends every listed id to the read record that the adapter reads.
 */
package com.ry.zt.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.ErrorAdapter;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.ExerciseListResponse;
import com.ry.zt.exercise.model.ExerciseResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 热门活动
 */

public class ExerciseActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private ExerciseListResponse mExerciseModel;
	private SwipeRefreshLayout mRefreshLayout;

	private ListView mListView;
	private ExerciseListAdapter mAdapter;
	private FcTitleBar mTitleBar;

	/**
	 * Set on the first fill so the jump to the activity passed in the intent extras runs at most once,
	 * not again after a pull-to-refresh.
	 */
	boolean hasDoExt = false;

	@Override
	protected int getLayoutid() {
		return R.layout.activity_exercise;
	}

	@Override
	protected void initView(View v) {
		EventBus.getDefault().register(this);
		mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_exercise);
		mListView = (ListView) v.findViewById(R.id.lv_exercise);
		// The empty header is added before any adapter is set, as older platform versions require.
		mListView.addHeaderView(new View(getActivity()));
		mTitleBar = v.findViewById(R.id.title_exercise);

		mRefreshLayout.setOnRefreshListener(this);

		initTitleBar();
		// The wait dialog stays up until onEvent dismisses it.
		UIUtil.showWaitDialog(getActivity());
	}

	@Override
	protected void initData() {
		// The first load passes true and a pull-to-refresh passes false; the flag goes to
		// ExerciseApi unchanged.
		loadData(true);
	}

	private void fillData(){
		if (mExerciseModel != null) {
			if (mAdapter == null) {
				mAdapter = new ExerciseListAdapter(getActivity());
			}
			// Only an empty, non-null bean list gets the message and loses the mark-read button; a
			// null list falls through to normal binding.
			if (mExerciseModel != null && mExerciseModel.getBeans() != null && mExerciseModel.getBeans().size() == 0) {
				showErrorView("活动准备中敬请期待！");
				mTitleBar.hideRightImageView();
				return;
			}
			mTitleBar.showRightImageView();
			mAdapter.setData(mExerciseModel);
			mListView.setAdapter(mAdapter);

			if(!hasDoExt){
				handleExerciseClick();
			}
		}
	}

	/**
	 * hasDoExt is set before any check, so a missing extras bundle or an unmatched entry still
	 * ends the attempt.
	 */
	private void handleExerciseClick(){
		hasDoExt = true;
		Bundle ext = getActivity().getIntent().getExtras();
		if(ext != null){
			if(mExerciseModel != null && mExerciseModel.getBeans() != null){
				String eid = ext.getString("EID");
				// Appending "" turns a missing ETYPE extra into the text "null", so the test below
				// holds whenever extras exist.
				String type = ext.getString("ETYPE") + "";
				if(!FunctionUtil.isEmpty(eid) || !FunctionUtil.isEmpty(type)){
					int pos = 0;
					ArrayList<ExerciseResponse> beans = mExerciseModel.getBeans();
					ExerciseResponse response = null;
					// Matching by exercise id comes first, and the type is used only if no id
					// matched; pos is the index in the flat bean list.
					for (int i = 0; i < beans.size(); i++) {
						ExerciseResponse bean = beans.get(i);
						if(eid != null && eid.equals(bean.getExerciseId() + "")){
							pos = i;
							response = bean;
							break;
						}
					}
					if(response == null){
						for (int i = 0; i < beans.size(); i++) {
							ExerciseResponse bean = beans.get(i);
							if(type.equals(bean.getType() + "")){
								pos = i;
								response = bean;
								break;
							}
						}
					}
					if(response != null){
						ExerciseApi.handleExerciseClick(response, getActivity());
						String assignKey = ExerciseListAdapter.EXERCISE_ID;
						String localRecod = ExerciseListAdapter.getLocalRecod(assignKey);
						// The id is appended only when a record string could be read and does not
						// already hold "[id]".
						if(localRecod != null){
							if(!localRecod.contains("["+response.getExerciseId()+"]")){
								ExerciseListAdapter.saveLocalRecod(assignKey, response.getExerciseId()+"");
							}
						}
						mListView.setSelection(pos);
					}

				}
			}
			
		}
	}

	private void initTitleBar() {

		mTitleBar.setTitle("热门活动");
		mTitleBar.hideRightImageView();
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mTitleBar.setRightButton(R.drawable.ico_mark_readed, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtil.showSureDlg(getActivity(),"全部标记为已读", new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Each id is checked against the record read before the loop, while each
						// saveLocalRecod call re-reads and extends the stored string.
						if (mExerciseModel != null
								&& mExerciseModel.getBeans() != null
								&& mExerciseModel.getBeans().size() > 0) {
							ArrayList<ExerciseResponse> beans = mExerciseModel.getBeans();
							String assignKey = ExerciseListAdapter.EXERCISE_ID;
							String localRecod = ExerciseListAdapter.getLocalRecod(assignKey);
							for (int i = 0; i < beans.size(); i++) {
								ExerciseResponse response = beans.get(i);
								String id = response.getExerciseId()+"";
								if(localRecod != null){
									if(!localRecod.contains("["+id+"]")){
										ExerciseListAdapter.saveLocalRecod(assignKey, id+"");
									}
								}
							}
						}
						UIUtil.dismissSureDlg();
					}
				});
			}
		});
	}

	public void loadData(boolean notNotifyView) {
		ExerciseApi.getInstance().getListInExerciseFragment(notNotifyView);
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	public void onEvent(ExerciseListResponse model){
		// The spinner and dialog are closed before the error check, so they close on both success
		// and failure.
		mRefreshLayout.setRefreshing(false);
		UIUtil.dismissDlg();
		if(model.isError()){
			showErrorView("未加载到活动信息，请稍候重新尝试！");
			return;
		}
		mExerciseModel = model;
		fillData();
	}

	private void showErrorView(String msg){
		ErrorAdapter errorAdapter = new ErrorAdapter(getActivity(), msg);
		mListView.setAdapter(errorAdapter);
	}
	
	@Override
	public void onDestroyView() {
		// Undoes the register in initView so the destroyed view gets no more list events.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
