// Stand-in for EaseUI 3.x (com.hyphenate.easeui.adapter.EaseContactAdapter): a list adapter over EaseUser rows, with a letter header per section.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {

    private final int res;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        res = resource;
    }

    /**
     * Fills in only the letter header and the name, whereas EaseUI's adapter also sets the
     * contact's avatar in the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        }
        EaseUser user = getItem(position);
        String letter = user.getInitialLetter();
        TextView header = convertView.findViewById(R.id.header);
        header.setText(letter);
        header.setVisibility(position == 0 || !letter.equals(getItem(position - 1).getInitialLetter()) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.name)).setText(user.getNickname());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            if (!sections.contains(letter)) {
                sections.add(letter);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        Object[] sections = getSections();
        for (int i = 0; i < getCount() && section < sections.length; i++) {
            if (getItem(i).getInitialLetter().equals(sections[section])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        String letter = getItem(position).getInitialLetter();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter)) {
                return i;
            }
        }
        return 0;
    }
}
