package com.smart.entity;

import com.smart.tools.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveProgramList extends BaseList<LiveProgram> {
	private static final long serialVersionUID = -2663962306594679709L;

	/**
	 * State 0 means playable, 1 current, 2 disabled and 3 no url. These states are used only when
	 * date equals today; other days get only 0 or 3.
	 */
	public static LiveProgramList parse(JSONObject obj,String date,boolean isInit)
	{
		LiveProgramList list=new LiveProgramList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					String mDate=DateUtil.dateToString(DateUtil.getDate());
										
					boolean isCur=false;
					
					boolean isFirst=true;
					if(mDate.equals(date)){
						isCur=true;
					}
					
					if (jsarray != null) {
						for (int i = 0; i < jsarray.length(); i++) {
							JSONObject json = jsarray.getJSONObject(i);
							LiveProgram data = new LiveProgram();
							data.setId(json.getInt("id"));
							data.setName(json.getString("name"));
							data.setTime(json.getString("time"));
							data.setUrl(json.getString("ios"));
							boolean isCan=json.getBoolean("enabled");
							if (isCur) {
								
								if (isCan) {
									// The url is compared to the literal text "null", as the
									// server sends it.
									if("null".equals(data.getUrl())){
										data.setState(3);
									}else {
										data.setState(0);
									}
								}else {
									// the program before the first disabled one is the current one
									if (isFirst) {
										isFirst=false;
										// When the first item is disabled, none of today's has begun
										// and none is current.
										if (i > 0) {
											list.getDataList().get(i-1).setState(1);
											if (isInit) {
												list.getDataList().get(i-1).setPlaying(true);
											}
										}
									}
									data.setState(2);
								}
							}else {
								
								if ("null".equals(data.getUrl())) {
									data.setState(3);
								}else {
									data.setState(0);
								}
							}
							data.setEnable(isCan);
							list.getDataList().add(data);
						}
					}
					
					// Runs only for today when no item is disabled, so that the last one, begun
					// last, is marked current.
					if (isCur && isFirst) {
						list=checkLastIsRight(list,isInit);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	private static LiveProgramList checkLastIsRight(LiveProgramList programs,boolean isInit)
	{
		int n=-1;
		for(int i=0;i<programs.getDataList().size();i++){
			if(programs.getDataList().get(i).getState()==1){
				n=i;
				break;
			}
		}
		
		// no current program found: mark the last one as current
		if (n==-1) {
			// An empty list throws here; the exception propagates to parse and is caught there.
			programs.getDataList().get(programs.getDataList().size()-1).setState(1);
			if (isInit) {
				programs.getDataList().get(programs.getDataList().size()-1).setPlaying(true);
			}
		}
	
		return programs;

	}
}
