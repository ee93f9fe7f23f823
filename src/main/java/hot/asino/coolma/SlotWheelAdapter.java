package hot.asino.coolma;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class SlotWheelAdapter extends AbstractWheelAdapter {

    private ArrayList<Integer> imageList;

    private LayoutInflater inflater;

    private Context context;
    private int height;
    private int max;

    public SlotWheelAdapter(Context context, ArrayList<Integer> imageList, int height) {
        this.context = context;
        this.imageList = imageList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The count is read once, so items added later are never shown; items replaced in place
        // still are, since getItem reads the list each time.
        max = imageList.size();
        this.height = height;
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
    }

    @Override
    public int getItemsCount() {
        return max;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        Log.d(DeviceInfo.logTag(),DeviceInfo.logTag());
        // cachedView is not reused; every call inflates a fresh view.
        View view = inflater.inflate(R.layout.slot_item, parent, false);
        // Inflating with the parent gives the parent's LayoutParams type, so the parent must be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);

        ImageView image = view.findViewById(R.id.image);
        // The list holds drawable resource ids.
        image.setImageDrawable(ContextCompat.getDrawable(context, imageList.get(index)));

        return view;
    }
}
