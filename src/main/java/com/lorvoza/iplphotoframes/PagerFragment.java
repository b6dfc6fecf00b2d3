package com.lorvoza.iplphotoframes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The lint check is silenced because the background resource comes in through a constructor
 * argument; the constructor also keeps it in the arguments, which a recreated fragment reads.
 */
@SuppressLint("ValidFragment")
public class PagerFragment extends Fragment {
    ImageView imageView;
    int backgroundRes;
    public PagerFragment() {
    }
    public PagerFragment(int backgroundRes) {
        Bundle args=new Bundle();
        args.putInt("backgroundRes",backgroundRes);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_layout,container,false);
        imageView=(ImageView) v.findViewById(R.id.pagerImage);
        // The resource id is used as the view background.
        backgroundRes=getArguments().getInt("backgroundRes");
        imageView.setBackgroundResource(backgroundRes);
        return v;
    }
}
