/*
 * Shows the contacts of one emergency contact group from the Android contacts provider as a
 * settings screen, and lets the user add or remove members. The view ids come from XML attributes
 * in the constructor. onFinishInflate binds the views and builds the list adapter, so it must run
 * before setEnableState or setmConfigMain. The add and ask-delete screens are inflated on demand
 * and added as children over the main layout, which is hidden while one of them shows. To remove a
 * contact, the user selects a row, taps its trash icon and confirms, and the list is then rebuilt
 * from a fresh query.
 */
package solleno.recorder.lite.google;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ConfigEmergency extends FrameLayout implements AdapterView.OnItemClickListener{
	private CarMain mCarmain;
	private ConfigMain mConfigMain;
	/**
	 * Points back to this view so the anonymous click listeners in onFinishInflate can reach the
	 * outer instance.
	 */
	private ConfigEmergency mConfigEmergency;
	/**
	 * Both overlays stay null until first opened, and returnConfigEmergency and releaseAll set
	 * them back to null.
	 */
	private ConfigEmergencyAddContact mConfigEmergencyAddContact;
	private ConfigEmergencyAskDelete mConfigEmergencyAskDelete;
	
	private RelativeLayout mMainLayout;
	private ImageView m_AddButton;
	private TextView m_ReturnButton;
	private ListView m_List;
	private EfficientAdapter mEfficientAdapter;
	private LayoutInflater mInflater;
	private Context mContext;
	private ContentResolver mContentResolver;
	
	/**
	 * Resource ids of the child views, read from the layout attributes and resolved in
	 * onFinishInflate.
	 */
	private int mMainId;
	private int mAddId;
	private int mReturnId;
	private int mListId;
	
	private int mCurrentItem = 0;
	/**
	 * When false, gotoAskRemoveContact does nothing, and the list and buttons are disabled.
	 */
	private boolean mbEnable = true;
	
	/**
	 * Each of the four attributes is required; a missing one leaves its id at 0, and the
	 * constructor throws IllegalArgumentException before the TypedArray is recycled.
	 */
	public ConfigEmergency(Context context, AttributeSet attrs) {
		super(context, attrs);
		mConfigEmergency = this;
		mContext = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigEmergency);
		// The views themselves are looked up in onFinishInflate.
		mMainId = a.getResourceId(R.styleable.ConfigEmergency_configemergency_main, 0);
		if (mMainId == 0) {
		    throw new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
	    }
		mAddId = a.getResourceId(R.styleable.ConfigEmergency_configemergency_add, 0);
		if (mAddId == 0) {
		    throw new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
	    }
		mReturnId = a.getResourceId(R.styleable.ConfigEmergency_configemergency_return, 0);
		if (mReturnId == 0) {
		    throw new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
	    }
		mListId = a.getResourceId(R.styleable.ConfigEmergency_configemergency_list, 0);
		if (mListId == 0) {
		    throw new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
	    }
		a.recycle();
	}
	
	/**
	 * Touches the views found in onFinishInflate, so it must not be called before inflation. It
	 * also passes the state on to any overlay that is open.
	 */
	public void setEnableState(boolean bEnable)
	{
		mbEnable = bEnable;
		m_List.setEnabled(mbEnable);
		m_ReturnButton.setEnabled(mbEnable);
		m_AddButton.setEnabled(mbEnable);
		if (mConfigEmergencyAddContact != null) mConfigEmergencyAddContact.setEnableState(mbEnable);
		if (mConfigEmergencyAskDelete != null) mConfigEmergencyAskDelete.setEnableState(mbEnable);
	}
	
	/**
	 * Must follow onFinishInflate, because the adapter is created there. mConfigMain is later used
	 * by the return button and backToParent.
	 */
	public void setmConfigMain(CarMain carmain, ConfigMain configMain)
	{
		mCarmain = carmain;
		mConfigMain = configMain;
		mEfficientAdapter.setCarMain(mCarmain);
	}
	
	/**
	 * The overlay is added hidden and shown only after the main layout is hidden. The name is
	 * passed only when the overlay is created; an overlay that already exists keeps the name it
	 * got then.
	 */
	public void gotoAskRemoveContact(String contactName)
	{
		if (mbEnable == true)
		{
			if (mConfigEmergencyAskDelete == null)
			{
				mConfigEmergencyAskDelete = (ConfigEmergencyAskDelete) mInflater.inflate(R.layout.config_emergency_askdelete, null);
				this.addView(mConfigEmergencyAskDelete);
				mConfigEmergencyAskDelete.setmConfigEmergency(this, contactName);
				mConfigEmergencyAskDelete.setVisibility(View.INVISIBLE);
			}
			
			mMainLayout.setVisibility(View.INVISIBLE);
			mConfigEmergencyAskDelete.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * Index 1 is the first child added after the main layout, which is the single overlay that is
	 * open. Clearing both references makes the next open inflate a fresh overlay.
	 */
	public void returnConfigEmergency()
	{
		mMainLayout.setVisibility(View.VISIBLE);
		this.removeViewAt(1);
		mConfigEmergencyAskDelete = null;
		mConfigEmergencyAddContact = null;
		System.gc();
	}
	
	/**
	 * The list is rebuilt only when a membership row was actually deleted.
	 */
	public void removeContact()
	{
		if (mEfficientAdapter.removeFromGroup())
		{
			refreshEmergencyList();
		}
	}
	
	/**
	 * Building a new adapter runs the group and member queries again and starts with no row
	 * selected. The old cursor is closed first so it is not left open.
	 */
	public void refreshEmergencyList()
	{
		if (mEfficientAdapter.mCursor != null) mEfficientAdapter.mCursor.close();
		mEfficientAdapter = new EfficientAdapter(mContext,this);
		if (m_List != null) m_List.setAdapter(mEfficientAdapter);		
	}
	
	/**
	 * Removes every child, including the main layout. The adapter's cursor is closed and any add
	 * overlay is released first.
	 */
	public void releaseAll()
	{
		if (mConfigEmergencyAddContact != null) mConfigEmergencyAddContact.releaseAll();
		if (mEfficientAdapter.mCursor != null) mEfficientAdapter.mCursor.close();
		removeAllViews();
		mConfigEmergencyAddContact = null;
		mConfigEmergencyAskDelete = null;
		System.gc();
	}
	
	/**
	 * Hands the back action to whichever overlay is open, checking the add screen before the
	 * ask-delete screen. Only when neither exists does this screen hide itself and return to the
	 * parent config screen.
	 */
	public void backToParent() {
		if (mConfigEmergencyAddContact != null)
		{
			mConfigEmergencyAddContact.backToParent();			
		}
		else if (mConfigEmergencyAskDelete != null)
		{
			mConfigEmergencyAskDelete.backToParent();			
		} else {
			mConfigEmergency.setVisibility(View.INVISIBLE);
			mConfigMain.returnConfigMain();
		}
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		// The ids read in the constructor are only resolved here, after the children have been
		// inflated.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mMainLayout = (RelativeLayout)findViewById(mMainId);
		m_AddButton = (ImageView) findViewById(mAddId);
		m_ReturnButton = (TextView) findViewById(mReturnId);
		m_List = (ListView) findViewById(mListId);
		
		m_AddButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inflates the add screen on first use and reuses it until returnConfigEmergency
				// clears it.
				if (mConfigEmergencyAddContact == null)
				{
					mConfigEmergencyAddContact = (ConfigEmergencyAddContact) mInflater.inflate(R.layout.config_emergency_addcontact, null);
					mConfigEmergency.addView(mConfigEmergencyAddContact);
					mConfigEmergencyAddContact.setmConfigEmergency(mCarmain, mConfigEmergency);
					mConfigEmergencyAddContact.setVisibility(View.INVISIBLE);
				}
				mMainLayout.setVisibility(View.INVISIBLE);
				mConfigEmergencyAddContact.setVisibility(View.VISIBLE);				
			}
		});
		
		m_ReturnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike backToParent, this skips any open overlay and goes straight back to the
				// parent screen.
				mConfigEmergency.setVisibility(View.INVISIBLE);
				mConfigMain.returnConfigMain();
			}
		});
		
		// The guard keeps the adapter and list settings from being applied a second time if
		// inflation finishes again.
		if (mEfficientAdapter == null){
			mEfficientAdapter = new EfficientAdapter(mContext,this);
			m_List.setAdapter(mEfficientAdapter);
			m_List.setOnItemClickListener(this);
			m_List.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			m_List.setSmoothScrollbarEnabled(true);
			m_List.setDrawSelectorOnTop(false);
			m_List.setItemsCanFocus(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mEfficientAdapter.setSelectedItem(position);
		// Rebinds the rows, so the trash shows on the selected one.
		mEfficientAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Its cursor holds the group's membership rows. For each row it shows, getView runs further
	 * queries for that contact's name, first phone number and photo.
	 */
	private static class EfficientAdapter extends BaseAdapter implements View.OnClickListener {
	    // Group membership rows of the given group
	    public static final String RAW_CONTACTS_WHERE = EmergencyCall.RAW_CONTACTS_WHERE;
	    private LayoutInflater mInflater;
	    private ContentResolver mContentResolver;
	    private Context mContext;
	    private CarMain mCarMain;
	    private String mEmerencyGroupName;
	    private Cursor mCursor;
	    /**
	     * Stays null when no group has the resource title.
	     */
	    private String mGroupID;
	    /**
	     * -1 means no row is selected. While a row is selected, it shows the trash icon in place
	     * of the settings icon.
	     */
	    private int mSelectedItem = -1;
	    /**
	     * Height of the photo as first inflated. Rows add to this value instead of to their own
	     * current height, which may already have been changed.
	     */
	    private int mOriPhotoHeight = 0;
	    private ConfigEmergency mConfigEmergency;
	    /**
	     * Set by a trash click and used by removeFromGroup; it is null until the first such click.
	     */
	    private String mCurrentPersonID;

	    public EfficientAdapter(Context context, ConfigEmergency configemergency) {
	    	mConfigEmergency = configemergency;
	    	mContext = context;
	        mInflater = LayoutInflater.from(context);
	        mContentResolver = context.getContentResolver();
	        mEmerencyGroupName = context.getString(R.string.default_emergency_groupname);        
	        // The group is found by its title, taken from a string resource. The first match's _ID
	        // is then used to filter the membership rows; without the group no row matches.
	        Cursor groupcursor = mContentResolver.query(Groups.CONTENT_URI, null, Groups.TITLE + " = ?", new String[] { mEmerencyGroupName }, null);
			if (groupcursor.moveToFirst())
				mGroupID = groupcursor.getString(groupcursor.getColumnIndex(Groups._ID));
			groupcursor.close();
			
			// Rows are sorted by Data.DATA1 in ascending order, and list positions follow this
			// order.
			mCursor = mContentResolver.query(Data.CONTENT_URI, null, RAW_CONTACTS_WHERE, 
					new String[] { "" + mGroupID }, 
					Data.DATA1 + " asc");
	    }
	    
	    public void setCarMain(CarMain carmain)
		{
			mCarMain = carmain;
		}
	    
	    public int getSelectedItem()
		{
			return mSelectedItem;
		}
		
	    public void setSelectedItem(int index)
		{
			mSelectedItem = index;
		}
	    
	    public boolean removeFromGroup() {
			// Matches this contact's membership rows of the group. Only the first match is
			// deleted, and the method returns true only when a row was deleted.
			Cursor cursor = mContentResolver.query(Data.CONTENT_URI,
					null, 
					RAW_CONTACTS_WHERE + " AND " + Data.CONTACT_ID + " = ?",
					new String[] { mGroupID, mCurrentPersonID },
					null);
			if (cursor != null) {
	            // The cursor is moved to the first row before getCount is checked, so the _ID
	            // column is read from the first match.
	            cursor.moveToFirst();
	            if (cursor.getCount() > 0) {
	                int idColumn = cursor.getColumnIndex(Data._ID);
	                Uri uri = ContentUris.withAppendedId(
	                        ContactsContract.Data.CONTENT_URI,
	                        cursor.getLong(idColumn));
	                mContentResolver.delete(uri, null, null);
	                cursor.close();
	                return true;
	            }
	            cursor.close();
			}
	        return false;
		}

	    public int getCount() {
	        return mCursor != null ? mCursor.getCount() : 0;
	    }

	    /**
	     * The position itself stands in for both the item and its id; the cursor is used directly
	     * in getView.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;

	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.config_emergencylist_itemform, null);

	            holder = new ViewHolder();
	            holder.backlayout = (RelativeLayout) convertView.findViewById(R.id.backlayout);
	            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
	            holder.name = (TextView) convertView.findViewById(R.id.name);
	            holder.phone = (TextView) convertView.findViewById(R.id.phonenum);
	            holder.setting = (ImageView) convertView.findViewById(R.id.setting);
	            holder.trash = (ImageView) convertView.findViewById(R.id.trash);
	            
	            // Read from a freshly inflated layout, so mOriPhotoHeight holds the unmodified
	            // height even after recycled rows have been enlarged.
	            RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
	            mOriPhotoHeight = ori.height;	            
	            
	            // A single listener serves every row's trash icon; onClick finds the row through
	            // mSelectedItem, not through the clicked view.
	            holder.trash.setOnClickListener(this);
	            holder.setting.setVisibility(View.VISIBLE);
	            holder.trash.setVisibility(View.INVISIBLE);
	            convertView.setFocusable(false);
	            holder.name.setTextColor(Color.WHITE);
	            holder.phone.setTextColor(Color.WHITE);
	            convertView.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        if (mCursor != null) {
		        // Each bind runs one contact query and one phone query on the UI thread, and may
		        // also open a photo stream.
		        mCursor.moveToPosition(position);
		        int idColumn = mCursor.getColumnIndex(Data.CONTACT_ID);
		        String person_id = mCursor.getString(idColumn);
		        Cursor pCur = mContentResolver.query(Contacts.CONTENT_URI, null, Contacts._ID + " = ?", new String[] { person_id }, null);
		        
		        if (pCur != null)
		        {
		        	{
		        		pCur.moveToFirst();
		        		String name = pCur.getString(pCur.getColumnIndex(Contacts.DISPLAY_NAME));
				        String phone = "";
				        // Only the first phone row is used; the number stays an empty string when
				        // the contact has none.
				        Cursor phones = mContentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + person_id, null, null);			        
		                if (phones != null && phones.getCount() > 0) {
		                	phones.moveToPosition(0);
		                    phone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
		                }
		                if (phones != null) phones.close();
		                Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, mCursor.getLong(idColumn));	        
		    	        InputStream input = Contacts.openContactPhotoInputStream(mContentResolver, uri);
				        Bitmap bitmap = null;
				        // With no stored photo, the default emergency person drawable is used
				        // instead.
				        if (input == null) {
				        	bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.emergency_people_off);
				        } else {
				        	bitmap = BitmapFactory.decodeStream(input);
				        	try { input.close(); } catch (IOException e) { }
				        }			        
				        holder.name.setText(name);
						holder.phone.setText(phone);
						// If decoding fails, the bitmap is null and a recycled row keeps the photo
						// from its earlier contact.
						if (bitmap != null) {
							holder.photo.setImageBitmap(bitmap);
						}
						pCur.close();
		        	}
		        }		        		       
	        }
	        
	        // Picks the rounded background by position. For 3 rows, row 0 gets the top background
	        // with height+6 and top padding 6, row 1 the middle one with the original height, and
	        // row 2 the bottom one with height+6 and bottom padding 6. A single row gets
	        // one_background and its photo size is left unchanged.
	        if (position == 0)
			{
	        	if (getCount() > 1)
				{
	        		holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_60);
	        		RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
	        		ori.height = mOriPhotoHeight + 6;
		            holder.photo.setLayoutParams(ori);
		            holder.photo.setPadding(0, 6, 0, 0);
				}
				else 
				{
					holder.backlayout.setBackgroundResource(R.drawable.one_background_60);
				}				
			}
			else if (position == getCount() - 1)
			{
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
				RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
				ori.height = mOriPhotoHeight + 6;
	            holder.photo.setLayoutParams(ori);
	            holder.photo.setPadding(0, 0, 0, 6);
			}
			else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
				RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
				ori.height = mOriPhotoHeight;
	            holder.photo.setLayoutParams(ori);
	            holder.photo.setPadding(0, 0, 0, 0);
			}
			
			// Only the selected row shows the trash icon. Both branches set both icons, so
			// recycled rows never keep a stale state.
			if (mSelectedItem == position)
			{
				holder.trash.setVisibility(View.VISIBLE);
				holder.setting.setVisibility(View.INVISIBLE);
			}
			else {
				holder.trash.setVisibility(View.INVISIBLE);
				holder.setting.setVisibility(View.VISIBLE);
			}

	        return convertView;
	    }
	    
	    public void onClick(View v)
	    {
	    	switch (v.getId()) {
			case R.id.trash:
				// The trash icon is visible only on the selected row, so mSelectedItem gives the
				// row that was tapped. Its contact id is stored for a later removeFromGroup.
				mCursor.moveToPosition(mSelectedItem);
		        int idColumn = mCursor.getColumnIndex(Data.CONTACT_ID);
		        mCurrentPersonID = mCursor.getString(idColumn);
		        Cursor pCur = mContentResolver.query(Contacts.CONTENT_URI, null, Contacts._ID + " = ?", new String[] { mCurrentPersonID }, null);
		        String name = "";
		        if (pCur != null)
		        {
		        	{
		        		pCur.moveToFirst();
		        		name = pCur.getString(pCur.getColumnIndex(Contacts.DISPLAY_NAME));
		        		pCur.close();
		        	}
		        }
				// The name goes to the confirmation screen. If no contact matches the id, the name
				// stays an empty string.
				mConfigEmergency.gotoAskRemoveContact(name);
				break;

			default:
				break;
			}
	    }

	    /**
	     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	     */
	    static class ViewHolder {
	    	RelativeLayout backlayout;
	        ImageView photo;
	        TextView name;
	        TextView phone;
	        ImageView setting;
	        ImageView trash;
	    }
	}
}
