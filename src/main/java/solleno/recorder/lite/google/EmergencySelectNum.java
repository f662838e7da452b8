/*
 * Lists every phone number of one contact with a type label, and dials the number in the row the
 * user taps by calling EmergencyCall.startCall. EmergencyCall inflates the page and calls
 * setPersonName, then setEmergencyCall, which loads the photo and queries the contact's Phone rows
 * into ContactItem objects for the adapter. Both setters use views found in onFinishInflate. The
 * return button and backToParent hide the page and call returnEmergencyCall, which removes it from
 * its parent.
 */
package solleno.recorder.lite.google;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmergencySelectNum extends FrameLayout implements AdapterView.OnItemClickListener {
	private ListView m_List;
	private ImageView m_PhotoView;
	private TextView m_NameView, m_ReturnButton;
	private EfficientAdapter mEfficientAdapter;
	
	private EmergencyCall mEmergencyCall;
	/**
	 * Self reference so the anonymous return-button listener can hide this page.
	 */
	private EmergencySelectNum mEmergencySelectNum = this;
	
	/**
	 * Built once in setEmergencyCall and indexed by position in onItemClick.
	 */
	private List<ContactItem> mContactData;
	
	private ContentResolver mContentResolver;
	
	private int mCurrentItem = 0;
	
	private String mPersonName;
	private String mPersonId;
	
	private int mPhotoId, mNameId, mReturnId, mListId;
    private Context mContext;
    
	/**
	 * One phone row: id is the cursor row index, type the display label worked out from the phone
	 * type, and phone the number.
	 */
	public class ContactItem implements Comparable<ContactItem> {
		private int id;
		private String type;
		private String phone;
		
        public ContactItem(int id, String type, String phone) {
        	this.id = id;
        	this.type = type;
        	this.phone = phone;
        }
        
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		
		@Override
		public int compareTo(ContactItem person) {

			// Orders by index difference, for example rows 4 and 1 give 3.
			return this.id - person.getId();
		}
	}

	private static class EfficientAdapter extends ArrayAdapter<ContactItem> {
        private LayoutInflater mInflater;
        private Context mContext;
        private EmergencySelectNum mEmergencySelectNum;
        private CarMain mCarMain;
        private int mOriPhotoHeight = 0;
        
        static class ViewHolder {
        	RelativeLayout backlayout;
            TextView type, phonenum;
        }

        public EfficientAdapter(Context context, List<ContactItem> items, EmergencySelectNum emergencySelectNum) {
            super(context, 0, items);
            mEmergencySelectNum = emergencySelectNum;
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Row ids are the cursor indexes 0 to n-1, so they match positions and stay stable for
         * this list.
         */
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ContactItem item = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.emergency_selectnumlist_itemform, null);
                holder = new ViewHolder();
                holder.backlayout = (RelativeLayout)convertView.findViewById(R.id.backlayout);
                holder.type = (TextView)convertView.findViewById(R.id.type);
                holder.phonenum = (TextView) convertView.findViewById(R.id.phonenum);
                
                convertView.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.type.setTextColor(Color.WHITE);
			holder.phonenum.setTextColor(Color.WHITE);

			String type = item.getType();
			String phonenum = item.getPhone();
			
			holder.type.setText(type);
			holder.phonenum.setText(phonenum);
			
			// Same top, middle, bottom and single-row scheme as the contact list, but with shorter
			// backgrounds and no photo resizing; for 2 rows, position 0 is top and position 1 is
			// bottom.
			if (position == 0) {
				if(getCount() > 1) {
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_50);
				} else {
					holder.backlayout.setBackgroundResource(R.drawable.one_background_54);
				}
			} else if (position == getCount()-1){
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_50);
			} else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_46);
			}
			
			return convertView;
        }
	}
	
    /**
     * Child ids from the styleable: the photo, the name, the list and the return button.
     */
    public EmergencySelectNum(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmergencySelectNum);	
		mPhotoId = a.getResourceId(R.styleable.EmergencySelectNum_emergency_selectnum_photo, 0);
		if (mPhotoId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mNameId = a.getResourceId(R.styleable.EmergencySelectNum_emergency_selectnum_name, 0);
		if (mNameId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mReturnId = a.getResourceId(R.styleable.EmergencySelectNum_emergency_selectnum_return, 0);
		if (mReturnId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mListId = a.getResourceId(R.styleable.EmergencySelectNum_emergency_selectnum_list, 0);
		if (mListId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		a.recycle();
    }
    
    /**
     * Needs m_NameView, so it is only valid after onFinishInflate has run.
     */
    public void setPersonName(String name) {
    	mPersonName = name;
    	m_NameView.setText(name);
    }
    
    public void setEnableState(boolean bEnable) {
    	m_List.setEnabled(bEnable);
    	m_ReturnButton.setEnabled(bEnable);
    }
    
    public void setEmergencyCall(EmergencyCall emergencyCall, String personID, Uri photoURI) {
    	mEmergencyCall = emergencyCall;
    	
    	mPersonId = personID;
    	
    	mContentResolver = mContext.getContentResolver();
    	// A null stream means the contact has no photo, so the default drawable is shown.
    	InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContentResolver, photoURI);
		Bitmap bitmap;
		if(input == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.emergency_people_off);
		}
		else {
			bitmap = BitmapFactory.decodeStream(input);
			try { input.close(); } catch (IOException e) { }
		}
		m_PhotoView.setImageBitmap(bitmap);
		
		// Numbers are loaded only once per page instance; EmergencyCall discards the page on
		// return, so each contact gets a new page.
		if( mEfficientAdapter == null ){
			Cursor mCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		               ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + personID, null, null);
			if (mCursor != null) {
				mContactData = new ArrayList<ContactItem>();
				for(int index=0; index < mCursor.getCount(); index++) {
					mCursor.moveToPosition(index);
					
					int phoneType = mCursor.getInt(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String type = "";
					// Maps the phone type to a label. A custom type gets its label after "Custom"
					// with no space, so "Car" becomes "CustomCar". A null label, or a type not
					// listed here such as main, leaves the label empty.
					switch (phoneType) {
				        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
				        	String customLable = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
				        	if(customLable != null){
				        		type = "Custom" + customLable;
				        	}
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
							type = "Fax Home";
							break;
				        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
				        	type = "Fax Work";
				            break;
				        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				        	type = "Home";
				            break;
				        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				        	type = "Mobile";
				            break;
				        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
				        	type = "Other";
				            break;
				        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
				        	type = "Pager";
				            break;
				        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				        	type = "Work";
				            break;
					}
					
					String phone = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Using the index as the id keeps item ids equal to list positions.
					mContactData.add(new ContactItem(
	    							index,
	    							type, 
	    							phone));
				}
			}
			if(mCursor != null) {
				mCursor.close();
			}
        	
			mEfficientAdapter = new EfficientAdapter(mContext, mContactData, this);
			
			m_List.setAdapter(mEfficientAdapter);
	    	
	    	// Rows do not take focus, so taps reach the list's item-click listener.
	    	m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    	m_List.setSmoothScrollbarEnabled(true);
	    	m_List.setDrawSelectorOnTop(false);
	    	m_List.setItemsCanFocus(false);
	    	
	    	m_List.setOnItemClickListener(this);
        }
    }
    
    /**
     * Same steps as the return button: hide this page, then let EmergencyCall remove it and show
     * its main layout.
     */
    public void backToParent() {
    	mEmergencySelectNum.setVisibility(View.INVISIBLE);
    	mEmergencyCall.returnEmergencyCall();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();        
        m_PhotoView = (ImageView)findViewById(mPhotoId);
        m_NameView = (TextView)findViewById(mNameId);
        m_ReturnButton = (TextView)findViewById(mReturnId);
        m_List = (ListView)findViewById(mListId);

        m_ReturnButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mEmergencySelectNum.setVisibility(View.INVISIBLE);
				mEmergencyCall.returnEmergencyCall();
            }
        });
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mContactData, the adapter's backing list; startCall stops the
		// recorder before dialing.
		String number = mContactData.get(position).getPhone();
		mEmergencyCall.startCall(number);
	}
}
