/*
 * Shows the contacts that belong to the contacts group titled by the app's default emergency group
 * name, sorted by display name, and dials a contact's first number when its row is tapped.
 * refreshEmergencyList queries Groups, then group-membership Data rows, then Contacts and Phone
 * rows for each member, and turns the results into ContactItem objects for EfficientAdapter. For a
 * contact with several numbers, the setting icon opens an EmergencySelectNum page, and
 * ConfigEmergencyAddContact opens to add contacts. Each page is inflated on demand and stacked
 * over the hidden main layout, and returnEmergencyCall removes it again. onFinishInflate finds the
 * child views and does the first load, while setmMain supplies the recorder and activity that the
 * calling and return paths use.
 */
package solleno.recorder.lite.google;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmergencyCall extends FrameLayout implements AdapterView.OnItemClickListener {
	private VideoRecorder mVideoRecorder;
	private CarMain mCarmain;

	private ListView m_List;
	private TextView m_ReturnButton;
	private EfficientAdapter mEfficientAdapter;
	
	private EmergencySelectNum mEmergencySelectNum;
	private ConfigEmergencyAddContact mConfigEmergencyAddContact;
	
	private List<ContactItem> mContactData;
	
	/**
	 * Static and shared: refreshEmergencyList sets it, and the static adapter's getView reads it
	 * to open contact photos, so rows can only bind after a refresh has run.
	 */
	private static ContentResolver mContentResolver;
	/**
	 * Selects Data rows whose group row id equals the bound argument and whose MIME type is the
	 * group-membership item type, so each returned row is one contact's membership in the group.
	 */
	public static final String RAW_CONTACTS_WHERE = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? and "
		+ ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
	
	private LayoutInflater mInflater;
    private Context mContext;
	private Cursor mCursor;
	private RelativeLayout mMainLayout;
	
	private int mCurrentItem = 0;
	
	public boolean mbEnabled = true;
	
	private int mMainId, mReturnId, mListId;
    /**
     * Self reference so the anonymous return-button listener and the add-contact page can reach
     * this view.
     */
    private EmergencyCall mEmergencyCall = this;
    
	/**
	 * One emergency group member: id is the contact id cast to int, idLong the full id, personId
	 * the same id as text, and isMultiNumbers is true when the contact has more than one phone
	 * row.
	 */
	public class ContactItem implements Comparable<ContactItem> {
		private int id;
		private long idLong;
		private String name;
		private String phone;
		private String personId;
		private Uri uri;
		private boolean isMultiNumbers;
		
        public ContactItem(int id, long idLong, String personId, String name, String phone, Uri uri, boolean isMultiNumbers) {
        	this.id = id;
        	this.idLong = idLong;
        	this.name = name;
        	this.phone = phone;
        	this.personId = personId;
        	this.uri = uri;
        	this.isMultiNumbers = isMultiNumbers;
        }
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public long getIdLong() {
			return idLong;
		}
		public void setIdLong(long idLong) {
			this.idLong = idLong;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getPersonId() {
			return personId;
		}
		public void setPersonId(String personId) {
			this.personId = personId;
		}
		public Uri getUri() {
			return uri;
		}
		public void setUri(Uri uri) {
			this.uri = uri;
		}
		public boolean isMultiNumbers() {
			return isMultiNumbers;
		}
		public void setIsMultiNumbers(boolean isMultiNumbers) {
			this.isMultiNumbers = isMultiNumbers;
		}
		
		@Override
		public int compareTo(ContactItem person) {

			// Orders by id difference, for example ids 5 and 3 give 2; the displayed list is
			// sorted by name with a separate comparator instead.
			return this.id - person.getId();
		}
	}

	/**
	 * Static, so it reaches the outer class's static content resolver, and it receives the
	 * EmergencyCall instance through its constructor to forward setting-icon clicks.
	 */
	private static class EfficientAdapter extends ArrayAdapter<ContactItem> implements OnClickListener {
        private LayoutInflater mInflater;
        private Context mContext;
        private EmergencyCall mEmergencyCall;
        private CarMain mCarMain;
        /**
         * Photo height taken from the row layout when a row view is inflated, used as the base
         * when edge rows are made 6 pixels taller.
         */
        private int mOriPhotoHeight = 0;
        
        static class ViewHolder {
        	RelativeLayout backlayout;
            ImageView photo, setting;
            TextView name;
			TextView phone;
        }

        public EfficientAdapter(Context context, List<ContactItem> items, EmergencyCall emergencyCall) {
            super(context, 0, items);
            mEmergencyCall = emergencyCall;
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Returns the contact id as the row id, which is what lets hasStableIds return true.
         */
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ContactItem item = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.config_emergencylist_itemform, null);
                holder = new ViewHolder();
                holder.backlayout = (RelativeLayout)convertView.findViewById(R.id.backlayout);
                holder.photo = (ImageView)convertView.findViewById(R.id.photo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phonenum);
                holder.setting = (ImageView)convertView.findViewById(R.id.setting);
                RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
                // Read before any resizing, so it holds the layout's own height. Recycled views
                // get their height reset from this value in the middle-row branch.
                mOriPhotoHeight = ori.height;
                
                convertView.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.name.setTextColor(Color.WHITE);
			holder.phone.setTextColor(Color.WHITE);

			String name = item.getName();
			String phone = item.getPhone();
			Uri uri = item.getUri();
			
			// Opens the contact's photo stream by contact URI; a null stream means no photo, and
			// the default drawable is used.
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContentResolver, uri);
			Bitmap bitmap;
			if(input == null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.emergency_people_off);
			}
			else {
				bitmap = BitmapFactory.decodeStream(input);
				try { input.close(); } catch (IOException e) { }
			}
			
			holder.name.setText(name);
			holder.phone.setText(phone);
			holder.photo.setImageBitmap(bitmap);
			if(item.isMultiNumbers()) {
				holder.setting.setVisibility(View.VISIBLE);
			}
			else {
				holder.setting.setVisibility(View.GONE);
			}
			// The icon's view id is overwritten with the row position on every bind, which is how
			// onClick maps a click back to its item.
			holder.setting.setId(position);
			holder.setting.setOnClickListener(this);
			
			// The background depends on the position: a single row gets the one-row background,
			// while the first of several gets the top background and a photo 6 pixels taller with
			// top padding. For 3 rows, position 0 is top, 1 is mid and 2 is bottom.
			if (position == 0) {
				if(getCount() > 1) {
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_60);
					RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
					ori.height = mOriPhotoHeight + 6;
					holder.photo.setLayoutParams(ori);
					holder.photo.setPadding(0, 6, 0, 0);
				} else {
					holder.backlayout.setBackgroundResource(R.drawable.one_background_60);
				}
			} else if (position == getCount()-1){
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
				RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
				ori.height = mOriPhotoHeight + 6;
				holder.photo.setLayoutParams(ori);
				holder.photo.setPadding(0, 0, 0, 6);
			} else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
				RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
				ori.height = mOriPhotoHeight;
				holder.photo.setLayoutParams(ori);
				holder.photo.setPadding(0, 0, 0, 0);
			}
			
			return convertView;
        }
        
		@Override
		public void onClick(View v) {
			// The setting icon's id holds the list position of its row
			ContactItem item = getItem(v.getId());
			mEmergencyCall.gotoEmergencySelectNum(item.getName(), item.getPersonId(), item.getUri());
		}
	}
	
    /**
     * Supplies the activity used to start calls and the recorder that the return paths and
     * startCall use; it must be called before either runs.
     */
    public void setmMain(CarMain carmain, VideoRecorder videoRecorder) {
    	mCarmain = carmain;
    	mVideoRecorder = videoRecorder;
    }
	
    /**
     * Reads three child ids from the styleable: the main layout, the list and the return button.
     * They are looked up in onFinishInflate.
     */
    public EmergencyCall(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        // A missing attribute leaves its id at 0, so the findViewById calls in onFinishInflate
        // would not find that child.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmergencyCall);	
		mMainId = a.getResourceId(R.styleable.EmergencyCall_emergencycall_main, 0);
		if (mMainId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mReturnId = a.getResourceId(R.styleable.EmergencyCall_emergencycall_return, 0);
		if (mReturnId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mListId = a.getResourceId(R.styleable.EmergencyCall_emergencycall_list, 0);
		if (mListId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		a.recycle();
    }
    
    /**
     * Builds the number-selection page only when none is held, so name, id and URI apply only at
     * creation. returnEmergencyCall clears the reference, so the next call builds a fresh page for
     * the newly chosen contact.
     */
    public void gotoEmergencySelectNum(String name, String id, Uri uri) {
    	if(mbEnabled == true) {
	    	if(mEmergencySelectNum == null) {
	    		mEmergencySelectNum = (EmergencySelectNum)mInflater.inflate(R.layout.emergency_selectnum, null);
	    		// Added as the second child; returnEmergencyCall removes child index 1 and depends
	    		// on this order.
	    		this.addView(mEmergencySelectNum);
	    		mEmergencySelectNum.setPersonName(name);
	    		// setPersonName and setEmergencyCall use the page's views, which exist because
	    		// inflating it runs its onFinishInflate.
	    		mEmergencySelectNum.setEmergencyCall(this, id, uri);
	    		mEmergencySelectNum.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	// Hides the list layout while the overlay page is shown; returnEmergencyCall shows it
	    	// again.
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mEmergencySelectNum.setVisibility(View.VISIBLE);
    	}
    }
    
    public void gotoConfigEmergencyAddContact() {
    	if(mbEnabled == true) {
	    	if(mConfigEmergencyAddContact == null) {
	    		mConfigEmergencyAddContact = (ConfigEmergencyAddContact)mInflater.inflate(R.layout.config_emergency_addcontact, null);
	    		this.addView(mConfigEmergencyAddContact);
	    		mConfigEmergencyAddContact.setmEmergencyCall(mCarmain, mEmergencyCall);
	    		mConfigEmergencyAddContact.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mConfigEmergencyAddContact.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Shows the main layout and removes child index 1, the overlay page added by a goto method,
     * then drops both page references so later goto calls rebuild them.
     */
    public void returnEmergencyCall() {
    	mMainLayout.setVisibility(View.VISIBLE);
    	this.removeViewAt(1);
    	if(mConfigEmergencyAddContact != null) {
    		mConfigEmergencyAddContact.releaseAll();
    		mConfigEmergencyAddContact = null;
    	}
    	mEmergencySelectNum = null;
    	
    	// Only a request to the runtime to collect garbage; it does not force a collection.
    	System.gc();
    }
    
    public void refreshEmergencyList() {
		mContentResolver = mContext.getContentResolver();

		// Find Emergency Group ID
	    String emerencyGroupName = mContext.getString(R.string.default_emergency_groupname);
		Cursor groupcursor = mContentResolver.query(ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.TITLE + " = ?", new String[] {emerencyGroupName}, null);
		// groupId is null when no group has that title; string concatenation then turns it into
		// the literal text "null" as the query argument.
		String groupId = groupcursor.moveToFirst() ? groupcursor.getString(groupcursor.getColumnIndex(ContactsContract.Groups._ID)) : null;
		groupcursor.close();
		// Get Emergency Contact info
		mCursor = mContentResolver.query(ContactsContract.Data.CONTENT_URI, null, RAW_CONTACTS_WHERE, new String[]{""+groupId}, ContactsContract.Data.DATA1 + " asc");
		if (mCursor != null) {
			mContactData = new ArrayList<ContactItem>();
			// For each member this runs one Contacts query for the display name and one Phone
			// query. The first phone row becomes the shown number, and a count above one marks the
			// contact as having several numbers.
			for(int index=0; index < mCursor.getCount(); index++) {
				mCursor.moveToPosition(index);
				int contactIdColumn = mCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID);
				String person_id = mCursor.getString(contactIdColumn);
				Cursor pPeopleCur = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
						ContactsContract.Contacts._ID + " = ?", new String[] { person_id }, null);
				String name = "";
				String phone = "";
				int selectedPhoneAmount = 0;
				if(pPeopleCur != null) {
					pPeopleCur.moveToFirst();	//指定第一筆聯絡人
		        	
					//人名
					name = pPeopleCur.getString(pPeopleCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					//人電
					final String phoneAsCntId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + person_id;
		        	Cursor phones = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		 		               phoneAsCntId, null, null);
		        	if(phones != null && phones.getCount() > 0) {
		        		phones.moveToPosition(0);
		        		phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		        		selectedPhoneAmount = phones.getCount();
		        	}
		        	if(phones != null) {
		        		phones.close();
		        	}
		        	
		        	//人頭照
		        	long idLong = mCursor.getLong(contactIdColumn);
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, idLong);
					
					// A member whose Contacts query returns null is skipped and never added to the
					// list.
					pPeopleCur.close();
					mContactData.add(new ContactItem(
	    							(int) idLong,
	    							idLong,
	    							person_id,
	    							name, 
	    							phone,
	    							uri,
	    							selectedPhoneAmount > 1));
				}
			}
		}
		if(mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		// Reorder the list
		Collections.sort(mContactData, new Comparator<ContactItem>() {
            public int compare(ContactItem f1, ContactItem f2)
            {
                return f1.getName().compareTo(f2.getName());
            }});
		
		// A new adapter is made on each refresh. It is attached only when the list view has been
		// found, which is after onFinishInflate has resolved it.
		mEfficientAdapter = new EfficientAdapter(mContext, mContactData, this);
	
		if(m_List != null) {
			m_List.setAdapter(mEfficientAdapter);
		}
	}
    
    /**
     * Teardown: closes any open cursor, removes every child including the main layout, releases
     * the add-contact page and drops the selection page.
     */
    public void releaseAll() {
    	if(mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
    	
    	this.removeAllViews();
		
    	if(mConfigEmergencyAddContact != null) {
    		mConfigEmergencyAddContact.releaseAll();
    		mConfigEmergencyAddContact = null;
        }
        mEmergencySelectNum = null;
        
        System.gc();
    }
    
    /**
     * Passes the enabled state to the open child pages, then stores it in mbEnabled, which the
     * goto methods check before navigating.
     */
    public void setEnableState(boolean bEnable) {
    	m_List.setEnabled(bEnable);
    	m_ReturnButton.setEnabled(bEnable);
    	if(mEmergencySelectNum != null) {
    		mEmergencySelectNum.setEnableState(bEnable);
    	}
    	if(mConfigEmergencyAddContact != null) {
    		mConfigEmergencyAddContact.setEnableState(bEnable);
    	}
    	mbEnabled = bEnable;
    }
    
    public void startCall(String phone) {
    	String phoneuri = "tel://"+ phone;
    	mVideoRecorder.setToStopStatus();
    	Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(phoneuri));
         
    	mCarmain.startActivity(i);
    }
    
    /**
     * Delegates back navigation to the add-contact page first, then the selection page. Only when
     * neither is open does it hide this screen and return to the recorder.
     */
    public void backToParent() {
    	if(mConfigEmergencyAddContact != null) {
    		mConfigEmergencyAddContact.backToParent();
    	}
    	else if(mEmergencySelectNum != null) {
    		mEmergencySelectNum.backToParent();
    	}
    	else {
			this.setVisibility(View.INVISIBLE);
			mVideoRecorder.returnVideoRecorder();
    	}
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();        
        // The goto methods use this inflater, so they only work after inflation has finished.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        mMainLayout = (RelativeLayout)findViewById(mMainId);
        m_ReturnButton = (TextView)findViewById(mReturnId);
        m_List = (ListView)findViewById(mListId);
        
        m_ReturnButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mEmergencyCall.setVisibility(View.INVISIBLE);
				mVideoRecorder.returnVideoRecorder();
            }
        	
        });
        
        // Only the first pass loads the list and sets it up, since refreshEmergencyList is what
        // creates the adapter.
        if( mEfficientAdapter == null ){
        	refreshEmergencyList();
        	
        	m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        	m_List.setSmoothScrollbarEnabled(true);
        	m_List.setDrawSelectorOnTop(false);
        	m_List.setItemsCanFocus(false);
        	
        	m_List.setOnItemClickListener(this);
        }
        
        // Without any emergency contact, open the add-contact page right away
        if(mContactData.size() <= 0) {
        	gotoConfigEmergencyAddContact();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mContactData directly, which is the adapter's backing list and is
		// in the same sorted order.
		String phone = mContactData.get(position).getPhone();
		startCall(phone);
	}
}
