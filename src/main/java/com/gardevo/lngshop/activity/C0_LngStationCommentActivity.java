/*
 * Collects a three-part rating and an optional text comment for one station service and submits
 * it. A caller starts it through startForCommentResult, which puts the station object in the
 * intent, and onCreate reads it back before wiring the views. Each rating bar change refreshes its
 * score label. A submit click checks that all three ratings are non-zero, then hands them to the
 * accessor with this activity as the callback. onMessageResponse closes the screen with RESULT_OK
 * once the add-comment call succeeds.
 */
package com.gardevo.lngshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngCommentAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

public class C0_LngStationCommentActivity extends AbstractLngShopActivity implements
		RatingBar.OnRatingBarChangeListener, View.OnClickListener, IBusinessMessageCallback
{
	private EditText editComment;
	private TextView textEnvironment;
	private TextView textAttitude;
	private TextView textQuality;
	private TextView textCommit;
	private RatingBar ratingBarEnvironment;
	private RatingBar ratingBarAttitude;
	private RatingBar ratingBarQuality;

	/**
	 * Request code the caller should match in its onActivityResult; this screen sets RESULT_OK
	 * only after the comment is accepted.
	 */
	public static final int REQUEST_CODE_FOR_COMMENT_EDIT = 1;
	/**
	 * Intent extra key shared by startForCommentResult, which writes the station, and onCreate,
	 * which reads it back.
	 */
	public static String KEY_LNG_SERVICE_OF_STATION = "KEY_LNG_SERVICE_OF_STATION";

	private LngServiceOfStation lngServiceOfStation;
	private LngCommentAccessor mLngCommentAccessor;

	public static void startForCommentResult(Activity activity,
			LngServiceOfStation lngServiceOfStation)
	{
		Intent intent = new Intent(activity, C0_LngStationCommentActivity.class);
		intent.putExtra(KEY_LNG_SERVICE_OF_STATION, lngServiceOfStation);

		activity.startActivityForResult(intent, REQUEST_CODE_FOR_COMMENT_EDIT);
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_c0_lng_station_comment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The station travels as a Serializable extra, so it comes back through
		// getSerializableExtra and a cast.
		lngServiceOfStation = (LngServiceOfStation) getIntent().getSerializableExtra(
				KEY_LNG_SERVICE_OF_STATION);
		mLngCommentAccessor = new LngCommentAccessor(this);

		initView();
	}

	private void initView()
	{
		textCommit = (TextView) this.findViewById(R.id.lng_comment_commit);
		textCommit.setOnClickListener(this);

		textEnvironment = (TextView) findViewById(R.id.lng_comment_text_grade_environment);
		textAttitude = (TextView) findViewById(R.id.lng_comment_text_grade_attitude);
		textQuality = (TextView) findViewById(R.id.lng_comment_text_grade_quality);

		editComment = (EditText) findViewById(R.id.c0_lng_comment_edittext);

		ratingBarEnvironment = (RatingBar) findViewById(R.id.lng_comment_ratingbar_environment);
		ratingBarEnvironment.setOnRatingBarChangeListener(this);

		ratingBarAttitude = (RatingBar) findViewById(R.id.lng_comment_ratingbar_attitude);
		ratingBarAttitude.setOnRatingBarChangeListener(this);
		
		ratingBarQuality = (RatingBar) findViewById(R.id.lng_comment_ratingbar_quality);
		ratingBarQuality.setOnRatingBarChangeListener(this);
		
		findViewById(R.id.lng_comment_back).setOnClickListener(this);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		// The rating argument is not used; each branch rereads its own bar. The label shows the
		// score plus a unit character, so 4.5 becomes "4.5分" in the hint color, and only a full
		// 5.0 turns it red. The hint color is set first so that dropping from 5 back down clears
		// the red.
		if (ratingBar == ratingBarEnvironment)
		{
			textEnvironment.setText(ratingBarEnvironment.getRating() + "分");
			textEnvironment.setTextColor(getResources().getColor(R.color.b0_text_hint));
			if (ratingBarEnvironment.getRating() == 5)
				textEnvironment.setTextColor(getResources().getColor(R.color.red));
		}
		if (ratingBar == ratingBarAttitude)
		{
			textAttitude.setText(ratingBarAttitude.getRating() + "分");
			textAttitude.setTextColor(getResources().getColor(R.color.b0_text_hint));
			if (ratingBarAttitude.getRating() == 5)
				textAttitude.setTextColor(getResources().getColor(R.color.red));
		}
		if (ratingBar == ratingBarQuality)
		{
			textQuality.setText(ratingBarQuality.getRating() + "分");
			textQuality.setTextColor(getResources().getColor(R.color.b0_text_hint));
			if (ratingBarQuality.getRating() == 5)
				textQuality.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.lng_comment_back:
			finish();
			break;

		case R.id.lng_comment_commit:
			// Ratings are checked in the order environment, attitude, quality. The first one still
			// at 0 shows its own toast, and break leaves the switch without submitting.
			if(ratingBarEnvironment.getRating() == 0)
			{
				showToast(true, "气站环境评价不能为空", Toast.LENGTH_LONG);
				break;
			}
				
			if(ratingBarAttitude.getRating() == 0)
			{
				showToast(true, "服务态度评价不能为空", Toast.LENGTH_LONG);
				break;
			}
			
			if(ratingBarQuality.getRating() == 0)
			{
				showToast(true, "气品质量评价不能为空", Toast.LENGTH_LONG);
				break;
			}
			
			// Only the three ratings are required; the text may be empty. The reply arrives in
			// onMessageResponse because this activity is passed as the callback.
			mLngCommentAccessor.commitComment(this, lngServiceOfStation.id,
					ratingBarEnvironment.getRating(), ratingBarAttitude.getRating(),
					ratingBarQuality.getRating(), editComment.getText().toString());
			break;
		}
	}

	@Override
	public void onMessageResponse(BaseGatewayResponseModel responseObj)
	{
		super.onMessageResponse(responseObj);
		// Failures are shown from the response itself. Among successes, only the add-comment URL
		// closes the screen, and setResult comes before finish so the caller receives RESULT_OK.
		if (!responseObj.isSuccessful())
			showToast(false, responseObj);
		else
		{
			if(responseObj.urlEndWith("/StationService/AddComment"))
			{
				showToast(false, "评论提交成功，非常感谢", Toast.LENGTH_SHORT);
				setResult(RESULT_OK);
				finish();
			}
			
		}
	}

}
