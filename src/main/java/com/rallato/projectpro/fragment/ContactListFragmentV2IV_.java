package com.rallato.projectpro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallato.projectpro.R;
import com.rallato.projectpro.adapter.ContactListAdapter_;
import com.rallato.projectpro.custom.comm.okhttp.response.GetContactResponse;
import com.rallato.projectpro.preference.LoginPrefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactListFragmentV2IV_
  extends ContactListFragmentV2IV
  implements HasViews, OnViewChangedListener
{
  /**
   * Root view returned by onCreateView; it stays null until then, so view lookups made earlier
   * return null.
   */
  private View contentView_;
  /**
   * Notifier owned by this fragment; onCreate makes it the current one so the listener registered
   * in init_ lands here, and onViewCreated fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted through it run on the UI thread whatever thread
   * calls the before/after hooks.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  /**
   * Entry point for creating the fragment with arguments, e.g.
   * builder().orgid(id).isSelectMode(true).build().
   */
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return ((T) this.contentView_.findViewById(id));
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent may supply its own view; the contact layout is inflated only when it returns
    // null. attachToRoot is false because the fragment manager adds the returned view to the
    // container itself.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.fragment_contact_sub_list_v2_iv, container, false);
    }
    return this.contentView_;
  }
  
  /**
   * Runs before the parent's onCreate: preferences, arguments and the adapter are set first and
   * afterInject comes last, so afterInject can read categoryId, isSelectMode and orgid.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.loginPrefs = new LoginPrefs_(getActivity());
    // Registers on whichever notifier is current, which onCreate has just made this fragment's own
    // notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    this.mContactSubListAdapter = ContactListAdapter_.getInstance_(getActivity());
    afterInject();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires after the parent's onViewCreated and makes onViewChanged bind all view fields against
    // the root view kept from onCreateView.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Swaps in this fragment's notifier for the span of init_ and the parent's onCreate, then
    // restores the previous one so later registrations elsewhere do not land here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  /**
   * Assigns every view field, attaches click handlers and only then calls afterViews, so
   * afterViews sees every field set. A missing id leaves its field null and skips its listener.
   */
  public void onViewChanged(HasViews view)
  {
    this.vTop = view.internalFindViewById(R.id.vTop);
    this.rltSelected = view.internalFindViewById(R.id.rltSelected);
    this.btnSearch = view.internalFindViewById(R.id.btnSearch);
    this.imgNoData = view.internalFindViewById(R.id.imgNoData);
    this.txtAlphabet = view.internalFindViewById(R.id.txtAlphabet);
    this.rltByWhat = view.internalFindViewById(R.id.rltByWhat);
    this.txtByWhat = view.internalFindViewById(R.id.txtByWhat);
    this.txtByPerson = view.internalFindViewById(R.id.txtByPerson);
    this.imgInputDel = view.internalFindViewById(R.id.imgInputDel);
    this.lltByUnit = view.internalFindViewById(R.id.lltByUnit);
    this.lltTop = view.internalFindViewById(R.id.lltTop);
    this.txtByUnit = view.internalFindViewById(R.id.txtByUnit);
    this.btnReset = view.internalFindViewById(R.id.btnReset);
    this.txtByCompany = view.internalFindViewById(R.id.txtByCompany);
    this.lltByPerson = view.internalFindViewById(R.id.lltByPerson);
    this.lltSearch = view.internalFindViewById(R.id.lltSearch);
    this.sideBar = view.internalFindViewById(R.id.sideBar);
    this.edtSearch = view.internalFindViewById(R.id.edtSearch);
    this.mHorizontalListView = view.internalFindViewById(R.id.listContactSelect);
    this.lltByWhat = view.internalFindViewById(R.id.lltByWhat);
    this.mPinnedHeaderListView = view.internalFindViewById(R.id.listContactSub);
    this.imgReset = view.internalFindViewById(R.id.imgReset);
    this.swipeLayout = view.internalFindViewById(R.id.swipeLayout);
    this.lltByCompany = view.internalFindViewById(R.id.lltByCompany);
    this.rltNoData = view.internalFindViewById(R.id.rltNoData);
    this.txtReset = view.internalFindViewById(R.id.txtReset);
    // Each click target is looked up again and null-checked, so a layout without that id gets no
    // listener instead of crashing.
    View view_lltByCompany = view.internalFindViewById(R.id.lltByCompany);
    if (view_lltByCompany != null) {
      view_lltByCompany.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ContactListFragmentV2IV_.this.onLllByCompayClicked(view);
        }
      });
    }
    View view_lltByUnit = view.internalFindViewById(R.id.lltByUnit);
    if (view_lltByUnit != null) {
      view_lltByUnit.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ContactListFragmentV2IV_.this.onLllByUnitClicked(view);
        }
      });
    }
    View view_lltByPerson = view.internalFindViewById(R.id.lltByPerson);
    if (view_lltByPerson != null) {
      view_lltByPerson.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ContactListFragmentV2IV_.this.onLllByPersonClicked(view);
        }
      });
    }
    afterViews();
  }
  
  /**
   * Collects arguments in a Bundle; build hands that Bundle to a new fragment, which reads it back
   * in injectFragmentArguments_.
   */
  public static class FragmentBuilder_
  {
    private Bundle args_ = new Bundle();
    
    private FragmentBuilder_() {}
    
    public ContactListFragmentV2IV build()
    {
      ContactListFragmentV2IV_ fragment_ = new ContactListFragmentV2IV_();
      fragment_.setArguments(this.args_);
      return fragment_;
    }
    
    public FragmentBuilder_ categoryId(String categoryId)
    {
      this.args_.putString("categoryId", categoryId);
      return this;
    }
    
    public FragmentBuilder_ isSelectMode(boolean isSelectMode)
    {
      this.args_.putBoolean("isSelectMode", isSelectMode);
      return this;
    }
    
    public FragmentBuilder_ orgid(String orgid)
    {
      this.args_.putString("orgid", orgid);
      return this;
    }
  }
  
  /**
   * Argument keys; they match the strings the builder writes and injectFragmentArguments_ reads.
   */
  public static final String IS_SELECT_MODE_ARG = "isSelectMode";
  public static final String CATEGORY_ID_ARG = "categoryId";
  public static final String ORGID_ARG = "orgid";
  
  /**
   * Only keys that are present are copied, so a fragment built without, say, orgid keeps the
   * field's own default rather than null. With no arguments at all nothing changes.
   */
  private void injectFragmentArguments_()
  {
    Bundle args_ = getArguments();
    if (args_ != null)
    {
      if (args_.containsKey("categoryId")) {
        this.categoryId = args_.getString("categoryId");
      }
      if (args_.containsKey("isSelectMode")) {
        this.isSelectMode = args_.getBoolean("isSelectMode");
      }
      if (args_.containsKey("orgid")) {
        this.orgid = args_.getString("orgid");
      }
    }
  }
  
  /**
   * Each before/after hook returns at once and runs the parent's version later on the main thread.
   * Posted runnables run in posting order, so a hook posted earlier runs before one posted later.
   */
  public void beforeGetDepartmentContacts()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.beforeGetDepartmentContacts();
      }
    });
  }
  
  public void afterGetPersonContacts(final GetContactResponse response)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.afterGetPersonContacts(response);
      }
    });
  }
  
  public void beforeGetCompanyContacts()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.beforeGetCompanyContacts();
      }
    });
  }
  
  public void afterGetUnitContacts(final GetContactResponse response)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.afterGetUnitContacts(response);
      }
    });
  }
  
  public void beforeGetPersonContacts()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.beforeGetPersonContacts();
      }
    });
  }
  
  public void afterGetCompanyContacts(final GetContactResponse response)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.afterGetCompanyContacts(response);
      }
    });
  }
  
  public void afterGetUnitContactsById(final GetContactResponse response)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.afterGetUnitContactsById(response);
      }
    });
  }
  
  public void afterChangeData()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.afterChangeData();
      }
    });
  }
  
  public void beforeGetUnitContactsById()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.beforeGetUnitContactsById();
      }
    });
  }
  
  public void afterGetDepartmentContacts(final GetContactResponse response)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.afterGetDepartmentContacts(response);
      }
    });
  }
  
  public void beforeGetUnitContacts()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.beforeGetUnitContacts();
      }
    });
  }
  
  public void beforeChangeData()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ContactListFragmentV2IV_.super.beforeChangeData();
      }
    });
  }
  
  /**
   * Each loader returns immediately and runs the parent's version in a BackgroundExecutor task
   * with zero delay. Any Throwable is passed to the default uncaught exception handler instead of
   * dying silently in the worker.
   */
  public void getPersonContacts()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getPersonContacts", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.getPersonContacts();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void getUnitContacts()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getUnitContacts", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.getUnitContacts();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void getCompanyContacts()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getCompanyContacts", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.getCompanyContacts();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void getDepartmentContacts()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getDepartmentContacts", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.getDepartmentContacts();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void getUnitContactsById()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getUnitContactsById", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.getUnitContactsById();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Saving the cache also goes to a background task, so the response is read there after this call
   * has returned.
   */
  public void saveContactCache(final GetContactResponse response)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.saveContactCache(response);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Data changes run in the background too. The paired beforeChangeData and afterChangeData
   * overrides post to the main thread, so UI work around a change belongs in them.
   */
  public void changeData(final GetContactResponse response)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          ContactListFragmentV2IV_.super.changeData(response);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
