/*
 * Shows a multi-select list of device contacts that have a phone number, and adds the checked ones
 * to a contacts group whose title comes from a string resource. The constructor reads child view
 * ids from XML attributes, and onFinishInflate resolves them, loads the contacts once, sorts them
 * by display name and binds them to an adapter that draws each row with the contact photo. The
 * Done button runs addToEmergencyGroup first. Then, like the Return button and backToParent, it
 * hides this view, shows the main layout and hands control back to whichever caller was set by
 * setmConfigEmergency or setmEmergencyCall, clearing that caller.
 */
package solleno.recorder.lite.google;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ConfigEmergencyAddContact extends FrameLayout {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private RelativeLayout mMainLayout;
	
	private EfficientAdapter mEfficientAdapter;
	/**
	 * Static so the static EfficientAdapter can open photo streams through it; it is assigned in
	 * onFinishInflate, so all instances share the resolver from the most recent load.
	 */
	private static ContentResolver mContentResolver; 
	/**
	 * Holds the contacts query only while the list is built; it is closed and set to null right
	 * after, so releaseAll closes it only if it is still open.
	 */
	private Cursor mCursor;
	/**
	 * Backs the adapter in the same sorted order as the list rows, which lets addToEmergencyGroup
	 * index it directly with a checked list position.
	 */
	private List<ContactItem> mContactData;
	private int mCurrentItem = 0;
	
	/**
	 * Callers to hand control back to; each is set by its own setter and cleared to null once this
	 * view closes.
	 */
	private ConfigEmergency mConfigEmergency = null;
	private EmergencyCall mEmergencyCall = null;
	/**
	 * Self reference used inside the anonymous click listeners, where this would mean the listener
	 * object.
	 */
	private ConfigEmergencyAddContact mConfigEmergencyAddContact = this;
    private CarMain mCarmain;

	/**
	 * Child view resource ids read from XML attributes; each is 0 when its attribute is absent.
	 */
	private int mMainId;
	private int mReturnId;
	private int mDoneId;
	private int mListId;
	
	private ListView m_List;
	private TextView m_ReturnButton;
	private TextView m_DoneButton;
	

	/**
	 * One list row: id is the contact _ID narrowed to int, idLong is the raw contact id from the
	 * contact's first Data row, personId is the same contact _ID as a string, and uri is the
	 * contact's content URI used to load its photo.
	 */
	public class ContactItem implements Comparable<ContactItem> {
		
        private int id;
        private long idLong;
        private String personId;
        private String name;
        private String phone;
        private Uri uri;

        public ContactItem(int id,long idLong,String personId,String name, String phone,Uri uri) {
        	this.id = id;
        	this.idLong = idLong;
            this.name = name;
            this.phone = phone;
            this.personId = personId;
            this.uri = uri;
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

		@Override
		public int compareTo(ContactItem another) {
            // Orders by id difference, e.g. ids 5 and 9 give -4, so 5 sorts first.
            return this.id - another.getId();
		}
    }
 	
    private static class EfficientAdapter extends ArrayAdapter<ContactItem> {
    	
        private LayoutInflater mInflater;
        /**
         * Photo height as declared in the row layout, captured when a row is freshly inflated, so
         * end rows can grow by 6 from it and middle rows can shrink back to it.
         */
        private int mOriPhotoHeight = 0;
        private ConfigEmergencyAddContact mConfigEmergencyAddContact;
        private CarMain mCarMain;
        private Context mContext;

        public EfficientAdapter(Context context, List<ContactItem> objects, ConfigEmergencyAddContact configEmergencyAddContact) {
            super(context, 0, objects);
            mConfigEmergencyAddContact = configEmergencyAddContact;
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public boolean hasStableIds() {
        	// Stable ids let the ListView track checked rows by id as well as by position; the id
        	// is the contact _ID narrowed to int.
        	return true;
        }
        @Override 
        public long getItemId(int position) {
        	ContactItem item = getItem(position);
        	return item.getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ContactItem item = getItem(position);

            // Inflates and caches child lookups in a ViewHolder only for a new row; recycled rows
            // reuse the holder from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.config_emergencyaddcontactlist_itemform, null);        
                holder = new ViewHolder();
                holder.backlayout = (RelativeLayout)convertView.findViewById(R.id.backlayout);
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phonenum);
                
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
                // Read before any resizing below, since only a freshly inflated row still has the
                // layout's original height.
                mOriPhotoHeight = lp.height;

                // Together with setItemsCanFocus(false), keeps focus on the ListView so a row
                // click toggles its check state.
                convertView.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setTextColor(Color.WHITE);
            holder.phone.setTextColor(Color.WHITE);

            Bitmap bm;
            String name = item.getName();
            String phone = item.getPhone();
            Uri uri = item.getUri();
            // Decodes the photo on every bind; a null stream means the contact has no photo, and a
            // bundled drawable is shown instead.
            InputStream input = Contacts.openContactPhotoInputStream(mContentResolver, uri);
	    	if(input == null){
				bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.emergency_people_off);
	    	}
	    	else{
	    		bm = BitmapFactory.decodeStream(input);
	    		// A failure while closing the stream is ignored; the bitmap is already decoded.
	    		try { input.close(); } catch (IOException e) { }
	    	}

            holder.name.setText(name);
            holder.phone.setText(phone);
            holder.photo.setImageBitmap(bm);
            
            // Chooses a background by position. With 3 rows, positions 0, 1 and 2 get the top,
            // middle and bottom backgrounds, and the top and bottom photos are 6 taller with 6 of
            // padding on the outer edge. A single row gets the one-row background with no
            // resizing.
            if(position == 0) {
            	if(getCount() > 1) {
                	holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_60);
                	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
                	lp.height = mOriPhotoHeight + 6;
                	holder.photo.setLayoutParams(lp);
                	holder.photo.setPadding(0,6,0,0);
            	} else {
            		holder.backlayout.setBackgroundResource(R.drawable.one_background_60);
            	}
            } else if(position == getCount() - 1) {
            	holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
            	lp.height = mOriPhotoHeight + 6;
            	holder.photo.setLayoutParams(lp);
            	holder.photo.setPadding(0,0,0,6);
            } else {
            	holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
            	// Restores the original height, because a recycled row may still carry the +6 from
            	// an end position.
            	lp.height = mOriPhotoHeight;
            	holder.photo.setLayoutParams(lp);
            	holder.photo.setPadding(0,0,0,0);
            }
            
            return convertView;
        }

        static class ViewHolder {
            RelativeLayout backlayout;
            ImageView photo;
            TextView name;
            TextView phone;
        }
    }

	/******************************************************************
	 * Constructor / Method
	 ******************************************************************/
    public ConfigEmergencyAddContact(Context context, AttributeSet attrs) {
        // Reads the four child ids from the view's styleable attributes; the children are looked
        // up later, in onFinishInflate.
        super(context, attrs);
        mContext = context;
        // Get the XML attribute
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigEmergencyAddContact);
        
        // getResourceId yields 0 when an attribute is absent.
        mMainId = a.getResourceId(R.styleable.ConfigEmergencyAddContact_configemergency_addcontact_main,0);
        if (mMainId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        }
        
        mReturnId = a.getResourceId(R.styleable.ConfigEmergencyAddContact_configemergency_addcontact_return,0);
        if (mReturnId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        } 
        
        mDoneId = a.getResourceId(R.styleable.ConfigEmergencyAddContact_configemergency_addcontact_done,0);
        if (mDoneId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        }
        
        mListId = a.getResourceId(R.styleable.ConfigEmergencyAddContact_configemergency_addcontact_list,0);
        if (mListId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        }
        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }
    
    /**
     * Makes ConfigEmergency the caller to return to and relabels the return button. It needs
     * onFinishInflate to have run so that m_ReturnButton is set.
     */
    public void setmConfigEmergency(CarMain carmain, ConfigEmergency configEmergency) {
    	mCarmain = carmain;
    	mConfigEmergency = configEmergency;
    	m_ReturnButton.setText(R.string.config_emergency_addcontact_return);
    }
    
    /**
     * Same as setmConfigEmergency but returns to EmergencyCall, and the return button shows the
     * ecall label.
     */
    public void setmEmergencyCall(CarMain carmain, EmergencyCall emergencyCall) {
    	mCarmain = carmain;
    	mEmergencyCall = emergencyCall;
    	m_ReturnButton.setText(R.string.ecall);
    }    

    /**
     * Forwards to whichever callers are set; called after each membership insert so their lists
     * reflect the new member.
     */
    public void refreshEmergencyList() {
    	if(mConfigEmergency != null) {
    		mConfigEmergency.refreshEmergencyList();
    	}
    	if(mEmergencyCall != null) {
    		mEmergencyCall.refreshEmergencyList();
    	}
    }
     
    /**
     * Detaches every child view after closing any open cursor; System.gc only requests a
     * collection.
     */
    public void releaseAll() {
    	if(mCursor != null) {
    		mCursor.close();
            mCursor = null;
    	}
		this.removeAllViews();
		System.gc();
    }

    public void setEnableState(boolean bEnable) {
    	m_List.setEnabled(bEnable);
    	m_DoneButton.setEnabled(bEnable);
    	m_ReturnButton.setEnabled(bEnable);
    }
    
    /**
     * Same steps as the Return button click, for callers that close this view from code.
     */
    public void backToParent() {
    	mConfigEmergencyAddContact.setVisibility(View.INVISIBLE);
		mMainLayout.setVisibility(View.VISIBLE);
    	if(mConfigEmergency != null) {
        	mConfigEmergency.returnConfigEmergency();
        	mConfigEmergency = null;
    	}   
    	if(mEmergencyCall != null) {
        	mEmergencyCall.returnEmergencyCall();
        	mEmergencyCall = null;
    	}  
    }
    
    @Override
    protected void onFinishInflate() {
       super.onFinishInflate();
       mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
       // Get the child views
       mMainLayout = (RelativeLayout) findViewById(mMainId);
       m_ReturnButton = (TextView) findViewById(mReturnId);
       m_DoneButton = (TextView) findViewById(mDoneId);
       m_List = (ListView) findViewById(mListId);
       // Register the onClick listeners
       m_ReturnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfigEmergencyAddContact.setVisibility(View.INVISIBLE);
				mMainLayout.setVisibility(View.VISIBLE);
		    	if(mConfigEmergency != null) {
		        	mConfigEmergency.returnConfigEmergency();
		        	mConfigEmergency = null;
		    	}
		    	if(mEmergencyCall != null) {
		        	mEmergencyCall.returnEmergencyCall();
		        	mEmergencyCall = null;
		    	}
			}
       });
       
       m_DoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group inserts happen before the view is hidden and the caller is handed
				// control back.
				addToEmergencyGroup();
				mConfigEmergencyAddContact.setVisibility(View.INVISIBLE);
				mMainLayout.setVisibility(View.VISIBLE);
		    	if(mConfigEmergency != null) {
		        	mConfigEmergency.returnConfigEmergency();
		        	mConfigEmergency = null;
		    	} 
		    	if(mEmergencyCall != null) {
		        	mEmergencyCall.returnEmergencyCall();
		        	mEmergencyCall = null;
		    	} 
			}
       });

       // Loads contacts only on the first inflate, while no adapter exists yet.
       if(mEfficientAdapter == null) {       
           mContentResolver = mContext.getContentResolver();
           mCursor = mContentResolver.query(Contacts.CONTENT_URI,null,null,null,null);
           
           mContactData = new ArrayList<ContactItem>();
           
           // Keeps a contact only when HAS_PHONE_NUMBER reads as "true" or "1".
           for (int i = 0; i < mCursor.getCount(); i++) {
               mCursor.moveToPosition(i);
               int idColumn = mCursor.getColumnIndex(Contacts._ID);
               String id = mCursor.getString(idColumn);
               String hasPhone = mCursor.getString(mCursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
               if (Boolean.parseBoolean(hasPhone) || hasPhone.equals("1")) {
            	   // Only the first phone row of the contact is kept, so a contact with several
            	   // numbers shows just one.
            	   Cursor pCur = mContentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
            	   pCur.moveToPosition(0);
               	   int phoneindex = pCur.getColumnIndex(Phone.NUMBER);
               	   String phone = pCur.getString(phoneindex);
               	   pCur.close();
               	   
               	   // The raw contact id is taken from the contact's first Data row, so group
               	   // membership is later added to that raw contact only.
               	   pCur = mContentResolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = " + id, null, null);
                   pCur.moveToPosition(0);
               	   idColumn = pCur.getColumnIndex(Data.RAW_CONTACT_ID);
               	   long idLong = pCur.getLong(idColumn);
               	   pCur.close();
               	   
               	   String name = mCursor.getString(mCursor.getColumnIndex(Contacts.DISPLAY_NAME));
               	   idColumn = mCursor.getColumnIndex(Contacts._ID);
               	   long cID = mCursor.getLong(idColumn);
               	   Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, cID);
                   // The contact _ID is narrowed to int for the list id, while its string form is
                   // kept as personId for queries.
                   mContactData.add(new ContactItem((int) cID,idLong,id,name, phone,uri));
               }
           }
           
           if(mCursor != null) {
        	   mCursor.close();
        	   mCursor = null;
           }
           
           // Sorts by display name with String.compareTo, which is case-sensitive: "Zoe" sorts
           // before "adam" because uppercase letters have lower code points.
           Collections.sort(mContactData, new Comparator<ContactItem>(){
               @Override  
               public int compare(ContactItem p1, ContactItem p2){
            	   return p1.getName().compareTo(p2.getName());
               }  
           });
                      
           mEfficientAdapter = new EfficientAdapter(mContext,mContactData,this);
           m_List.setAdapter(mEfficientAdapter);
           // Multiple choice makes getCheckedItemPositions hold the rows that addToEmergencyGroup
           // reads.
           m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
           m_List.setSmoothScrollbarEnabled(true);
           m_List.setDrawSelectorOnTop(false);
    	   m_List.setItemsCanFocus(false);
       }
    }
     
    public void addToEmergencyGroup() {
    	// Maps list positions to check state; an unchecked row can remain with value false, hence
    	// the value test below.
    	SparseBooleanArray checked = m_List.getCheckedItemPositions();
    	if(checked != null) {
    		int size = checked.size();
    		String emerencyGroupName = this.mContext.getString(R.string.default_emergency_groupname);
    		for (int i = 0; i < size; i++) {
    			int key = checked.keyAt(i);
    			boolean value = checked.valueAt(i);
    			if(value) {
    				// The key is a list position, valid as an index because mContactData keeps the
    				// adapter's order.
    				String personID = mContactData.get(key).getPersonId();
    				long idLong = mContactData.get(key).getIdLong();
    				
    	            // The group is looked up by its title from the string resource, once per
    	            // checked contact. Without the group nothing is added.
    	            Cursor groupcursor = mContentResolver.query(Groups.CONTENT_URI,null, Groups.TITLE + " = ?", new String[]{emerencyGroupName}, null);
    	            if (!groupcursor.moveToFirst()) {
    	            	groupcursor.close();
    	            	break;
    	            }
    	            int idColumn = groupcursor.getColumnIndex(Groups._ID);
    	            long groupIDlong = groupcursor.getLong(idColumn);
    	            String groupID = groupcursor.getString(idColumn);
    	            groupcursor.close();
    	            
    	            // Looks for an existing membership row: for group membership rows DATA1 holds
    	            // the group row id, so a contact already in the group is skipped rather than
    	            // added twice.
    	            Cursor pCur = mContentResolver.query(Data.CONTENT_URI, null,
    	            		Data.DATA1 + " = ? AND " + Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
    	            		new String[]{groupID,personID,GroupMembership.CONTENT_ITEM_TYPE}, null);
    	            
    	            if(pCur == null || pCur.getCount() <= 0) {
    					ContentValues values = new ContentValues();
    					// Links the raw contact to the group by inserting a GroupMembership data
    					// row.
    					values.put(GroupMembership.RAW_CONTACT_ID, idLong);
    				    values.put(GroupMembership.GROUP_ROW_ID, groupIDlong);
    				    values.put(GroupMembership.MIMETYPE,GroupMembership.CONTENT_ITEM_TYPE);
    				    mContentResolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);  
    				    // Notifies observers and refreshes the callers once per inserted contact,
    				    // not once per call.
    				    mContentResolver.notifyChange(Data.CONTENT_URI, null);
                    	mConfigEmergencyAddContact.refreshEmergencyList();
    	            } 
    	            if(pCur!= null) {
        	            pCur.close();
    	            }
    			}
    		}
    	}
    }   
}
