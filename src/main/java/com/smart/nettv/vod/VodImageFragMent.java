/*
 * Supplies VodCommonFragment with image columns from HttpApi.getImageColList, turning each into a
 * tab labelled with its name and a ListImageFragMent set up with its id; the tab order follows the
 * list.
 */
package com.smart.nettv.vod;

import android.widget.RadioButton;

import com.smart.cvms.HttpApi;
import com.smart.entity.Col;
import com.smart.nettv.fragment.ListImageFragMent;

import java.util.List;

public class VodImageFragMent extends VodCommonFragment<ListImageFragMent, Col> {

	@Override
	protected ListImageFragMent handleData(Col f, RadioButton rb) {
		 rb.setText(f.getName());
		 ListImageFragMent fragMent = new ListImageFragMent();
		 fragMent.SetInitPara(f.getId());
		 return fragMent;
	}

	@Override
	protected List<Col> getDataFromNet() {
		return HttpApi.getImageColList().getDataList();
	}

}
