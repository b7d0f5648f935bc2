/*
 * Shows the contacts held by ChatHelper in one list with an index sidebar and returns the tapped
 * contact's username to the caller. onCreate builds the list from ChatHelper's contact map and
 * sorts it. It leaves out the entries keyed item_new_friends, item_groups, item_chatroom and
 * item_robots. It then hands the list to an EaseContactAdapter. A tap on a row sets RESULT_OK with
 * a "username" extra and closes the screen.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ChatHelper;

import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 选择联系人(单选)
 *
 */
public class PickContactNoCheckboxActivity extends BaseActivity{
    protected EaseContactAdapter contactAdapter;
    private List<EaseUser> contactList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        ListView listView = (ListView) findViewById(R.id.list);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        contactList = new ArrayList<EaseUser>();
        
        // The list is filled before the adapter is built over it, so the rows are already present
        // when the adapter is attached to the list view.
        getContactList();
        
        contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contactList);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    protected void onListItemClick(int position) {
        //select one contact every time
        setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
        finish();
    }
    public void back(View view) {
        finish();
    }
    /**
     * Rebuilds contactList in place from the ChatHelper map. It clears the list, copies every
     * value except the four special keys, then sorts it.
     */
    private void getContactList() {
        contactList.clear();
        Map<String, EaseUser> users = ChatHelper.getInstance().getContactList();
        Iterator<Entry<String, EaseUser>> iterator = users.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Entry<String, EaseUser> entry = iterator.next();
            if(!entry.getKey().equals("item_new_friends")
                    && !entry.getKey().equals("item_groups")
                    && !entry.getKey().equals("item_chatroom")
                    && !entry.getKey().equals("item_robots")){
                contactList.add(entry.getValue());
            }
        }
        
        // sorting
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                    return lhs.getNickname().compareTo(rhs.getNickname());
                }else{
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
    } 

	@Override
	protected int getLayoutXml() {
		return R.layout.em_activity_pick_contact_no_checkbox;
	}

	@Override
	protected void onViewInit() {
	}

	@Override
	protected void onDataInit() {
	}

	@Override
	protected void onActionInit() {
	}

}
