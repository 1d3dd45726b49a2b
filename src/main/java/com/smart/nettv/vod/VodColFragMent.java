/*
 * Supplies VodCommonFragment with column entries from HttpApi.getColColList, turning each into a
 * tab labelled with the column name and a ListColFragMent set up with the column id.
 */
package com.smart.nettv.vod;

import android.widget.RadioButton;

import com.smart.cvms.HttpApi;
import com.smart.entity.Col;
import com.smart.nettv.fragment.ListColFragMent;

import java.util.List;

public class VodColFragMent extends VodCommonFragment<ListColFragMent, Col> {


	@Override
	protected ListColFragMent handleData(Col f, RadioButton rb) {
		 rb.setText(f.getName());
		 ListColFragMent fragMent = new ListColFragMent();
		 fragMent.SetInitPara(f.getId());
		 return fragMent;
	}


	@Override
	protected List<Col> getDataFromNet() {
		return HttpApi.getColColList().getDataList();
	}

}
