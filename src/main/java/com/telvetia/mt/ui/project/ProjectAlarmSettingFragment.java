/*
 * Lets the user switch four alarm options on or off for one project/topic pair, and keeps the
 * options for every pair in one preference string. Rows in the string are joined by ",,", and each
 * row is "projectId,topicId,f0,f1,f2,f3" with "1" or "0" flags. onCreateView splits the string
 * into settingRows and settingMatrix, finds the row whose ids match the fragment arguments and
 * copies its flags into selections. onItemClick flips one flag and writes the rebuilt string back,
 * and the adapter draws one checkbox row per entry of selections.
 */
package com.telvetia.mt.ui.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.BaseFragment;

import app.preferences.PreferenceStore;

/**
 * 프로젝트/토픽 알림 설정을 다루는 프래그먼트
 */
public class ProjectAlarmSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void initViews() {
    }

    private static final String TAG = ProjectSettingsAlarmActivity.class.getSimpleName();

    /**
     * Items inside a row are joined by one comma and rows by two commas, so splitting on ",,"
     * first separates the rows before each row is split on ",".
     */
    private final String itemSeparator = ",";
    private final String groupSeparator = ",,";
    /**
     * Parsing treats only "1" as on, so any other text in a flag field reads as off.
     */
    private final String checkedValue = "1";
    private final String uncheckedValue = "0";
    /**
     * selectedRow holds this value when no stored row matches the current ids.
     */
    private final int    noSelection   = -1;

    private ProjectAlarmAdapter adapter = null;
    private ListView            listView = null;

    private static final int OPTION_INDEX_0 = 0;
    private static final int OPTION_INDEX_1 = 1;
    private static final int OPTION_INDEX_2 = 2;
    private static final int OPTION_INDEX_3 = 3;

    private int                projectId        = 0;
    private int                topicId          = 0;
    private int                selectedRow  	= -1;
    private Boolean            topicFlag        = false;
    /**
     * One flag per option; the index equals the list position and also the settingMatrix column
     * minus two.
     */
    private boolean            selections[];

    private String			   savedAlarmSettings     = "";
    private String[]		   settingRows            = null;
    /**
     * settingMatrix[r] is settingRows[r] split on commas: column 0 is the project id, column 1 the
     * topic id and columns 2 to 5 the flags; settingRows is rebuilt from it before saving.
     */
    private String[][]		   settingMatrix          = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.act_options_listview, container, false);

        // Defaults to all four options on, so a pair with no stored row shows every option
        // checked.
        selections = new boolean[] {
            true, true, true, true
        };

        savedAlarmSettings = PreferenceStore.getInstance().getProjectAlarmSetting();
        AppLogger.debug(TAG, "alermSettingData:" + savedAlarmSettings);

        if(!TextUtils.isEmpty(savedAlarmSettings)) {
        	// Example: "3,0,1,0,1,1,,3,7,1,1,1,0" gives the rows "3,0,1,0,1,1" and "3,7,1,1,1,0",
        	// and each row splits into six fields.
        	settingRows = savedAlarmSettings.split(groupSeparator);
        	if(settingRows != null) {
            	settingMatrix = new String[settingRows.length][];
       			int row = 0;
        		for(String settingRow : settingRows) {
        			settingMatrix[row++] = settingRow.split(itemSeparator);
        		}
        	} else {
            	settingMatrix = new String[1][];
				settingMatrix[0] = savedAlarmSettings.split(itemSeparator);            		
            }
        }
        
        try {
            // If the arguments are missing or cannot be read, the exception is only logged, both
            // ids stay 0 and topicFlag stays false.
            projectId                  = getArguments().getInt("PROJECT_ID");
            topicId					   = getArguments().getInt("PROJECT_TOPIC_ID");
        } catch(Exception e) {
            AppLogger.error(TAG, "onCreateView Exception:" + e.toString());            
        }

        // 프로젝트 토픽 정보
        if(topicId > 0) topicFlag = true;
        
        try {
            if(settingMatrix != null) {
    			// Ids are compared as trimmed text against "" + id, and the first matching row
    			// wins. With project 3, topic 7 and the example string, row 1 matches and
    			// selections become true, true, true, false.
    			for(int row=0; row < settingMatrix.length; row++) {
    				// 프로젝트-토픽이 일치하면, 해당 row를 선택상태로 하고 select 값을 selections 변수에 설정한다.
    				if(settingMatrix[row][0].trim().equals("" + projectId) && settingMatrix[row][1].trim().equals("" + topicId)) {  	            		
    					selectedRow = row;
    					for(int col=0; col < 4; col++) { 
        					selections[col] = "1".equals(settingMatrix[row][col+2].trim());
    					}
    					break;
    				}
    			}
            }
        } catch(Exception e) {
        	// Reached when a row is too short to read, for example one with fewer than six fields;
        	// selections may already hold flags that were set before the throw. This fallback
        	// checks only row 0 and, if its ids match, reads its flags again.
        	AppLogger.debug(TAG, "#1 Ex:" + e.toString());
        	try {
        		// 오류 시 첫번째 row가 프로젝트-토픽과 일치하면 해당 row를 선택상태로 한다
        		if(!TextUtils.isEmpty(savedAlarmSettings)) {
					if(settingMatrix[0][0].trim().equals("" + projectId) && settingMatrix[0][1].trim().equals(""+topicId)) {  	            		
						selectedRow = 0;
						for(int col=0; col < 4; col++) { 
    						selections[col] = "1".equals(settingMatrix[selectedRow][col+2].trim());
						}
					}
        		}
        	} catch (Exception e2) {
        		// If row 0 cannot be read either, all parsed state returns to its defaults and the
        		// stored string is cleared, so the same data is not parsed again on the next open.
        		AppLogger.debug(TAG, "#2 Ex:" + e2.toString());
        		// 설정값 파싱 오류 시 초기화
        		savedAlarmSettings = "";
        		settingRows = null;
        		settingMatrix = null;
        		selectedRow = noSelection;
        		selections = new boolean[] {
        			true, true, true, true
        		};
        		PreferenceStore.getInstance().setProjectAlarmSetting("");
        	}        	
        }
        AppLogger.debug(TAG, "mProjectId:" + projectId + ", mTopicId:" + topicId + ", mSelected:" + selectedRow);

        TextView allowAlarmTitle = (TextView)thisView.findViewById(R.id.optionTitle);
        allowAlarmTitle.setText(R.string.allow_noti);

        View closeView = thisView.findViewById(R.id.btnCloseOption);
        closeView.setOnClickListener(this);
        
        adapter
                = new ProjectAlarmAdapter(context);

        listView = (ListView)thisView.findViewById(R.id.options_listview);
        listView.setAdapter(adapter);
        // The checkbox state is toggled by hand in onItemClick and drawn from selections in
        // getView.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);

        return thisView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseOption :
                // Returns RESULT_OK with the activity's own launch intent, adding no data, then
                // finishes; each click has already saved the settings.
                Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;

            default :
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Flips the cell's checkbox first and then copies its new state into selections, so
    	// getView later redraws the cell the same way.
    	CompoundButton cbox = (CheckBox)view.findViewById(R.id.check);
    	cbox.setChecked(!cbox.isChecked());
    	boolean checked = cbox.isChecked();
    	selections[position] = (checked == true);

    	try {
            if(selectedRow == noSelection) {
            	// No stored row exists for this pair, so a new row is built from all four flags.
            	// For example, project 3 and topic 0 with option 1 off gives "3,0,1,0,1,1", which
            	// is appended to any existing string after ",,".
            	String alermSettingData = projectId + itemSeparator + topicId;
            	for(int idx=0; idx < 4; idx++) {
            		alermSettingData += (itemSeparator + (selections[idx] ? checkedValue : uncheckedValue));
            	}
            	AppLogger.debug(TAG, "#1 alermSettingData:" + alermSettingData);
            	// 기존 설정값이 있으면 delimiter와 함께 append
            	if(!TextUtils.isEmpty(savedAlarmSettings)) {
            		alermSettingData = savedAlarmSettings + groupSeparator + alermSettingData;
            	}
            	PreferenceStore.getInstance().setProjectAlarmSetting(alermSettingData);
            } else {
            	// The column is position + 2 because the first two fields are the ids; each row is
            	// then joined back with "," and the rows with ",," to rebuild the whole string.
            	settingMatrix[selectedRow][position+2] = checked ? checkedValue : uncheckedValue;
            	if(settingRows != null) {
            		for(int row=0; row < settingRows.length; row++) {
            			settingRows[row] = TextUtils.join(itemSeparator, settingMatrix[row]);
            		}
            		String alermSettingData = TextUtils.join(groupSeparator, settingRows);
            		AppLogger.debug(TAG, "#2 alermSettingData:" + alermSettingData);            		
            		PreferenceStore.getInstance().setProjectAlarmSetting(alermSettingData);
            	}
            }            
    	} catch(Exception e) {
    		// Failures are only logged, so selections keep the new value even when nothing was
    		// saved.
    		AppLogger.debug(TAG, "#Ex2:" + e.toString());
    	}
    	// Redraws the rows so each checkbox again matches selections.
    	adapter.notifyDataSetChanged();
    }
        
    private class ProjectAlarmAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ProjectAlarmAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return selections.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object; getView reads selections directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell comes back with its old state, so every visibility, image, check and
            // label below is set on each call to replace whatever an earlier position left.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.cell_view_item_check_type, parent, false);
            }

            LinearLayout oneline = (LinearLayout)convertView.findViewById(R.id.oneLine);
            oneline.setVisibility(View.GONE);

            LinearLayout linearCheck = (LinearLayout)convertView.findViewById(R.id.linearCheck);
            linearCheck.setVisibility(View.VISIBLE);

            ImageView imgView = (ImageView)convertView.findViewById(R.id.imgView);

            TextView labelTextView = (TextView)convertView.findViewById(R.id.label);
            TextView descTextView = (TextView)convertView.findViewById(R.id.description);
            CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check);
            TextView newSymbolView = (TextView)convertView.findViewById(R.id.newSymbolView);

            imgView.setImageResource(R.drawable.icon_alarm);
            descTextView.setVisibility(View.GONE);
            newSymbolView.setVisibility(View.GONE);
            checkBox.setChecked(selections[position]);

            // topicFlag chooses the topic labels over the project labels for the same four
            // positions.
            switch (position) {
                case OPTION_INDEX_0 :
                	if(topicFlag) {
                		labelTextView.setText(R.string.option_toggle_talk_0);
                	} else {
                		labelTextView.setText(R.string.option_project_toggle_talk_0);
                	}
                    break;

                case OPTION_INDEX_1 :
                	if(topicFlag) {
                		labelTextView.setText(R.string.option_toggle_talk_1);
                	} else {
                		labelTextView.setText(R.string.option_project_toggle_talk_1);
                	}
                    break;
                    
                case OPTION_INDEX_2 :
                	if(topicFlag) {
                		labelTextView.setText(R.string.option_toggle_talk_2);
                	} else {
                		labelTextView.setText(R.string.option_project_toggle_talk_2);
                	}
                    break;
                    
                case OPTION_INDEX_3 :
                	if(topicFlag) {
                		labelTextView.setText(R.string.option_toggle_talk_3);
                	} else {
                		labelTextView.setText(R.string.option_project_toggle_talk_3);
                	}
                    break;
                    
                default :
                    break;
            }

            return convertView;
        }
    }
}
