/*
 * Maps a payment channel code to a DKOrderPayChannelData constant by exact, case-sensitive string
 * comparison, logs the result at debug level and returns it. A code that matches no branch gives
 * null. A null code also gives null, because equals on a literal is never true for null.
 */
package com.bridetra.platform.single.util;

import com.bridetra.platform.single.item.DKOrderPayChannelData;

public class PayChannelParser {
	public static DKOrderPayChannelData parseChannel(String channel){
		DKOrderPayChannelData channelType = null;
		// Branches are tried top to bottom and the first match wins, so each code maps to exactly
		// one constant.
		if("alipay".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_ALIPAY;
		}else if("quickpay".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_QUICKPAY;
		}else if("yeepay".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY;
		}else if("hfb".equals(channel)){
			// "hfb" and "hfb2" map to two different LDYS constants, so their suffixes matter.
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_MOBILE_LDYS;
		}else if("hfb2".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_MOBILE_LDYS2;
		}else if("cu_sfdx".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_UNICOM_SFDX;  
		}else if("cu_wo".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_UNICOM_WOREAD;
		} else if ("wo_storecp".equals(channel)) {
		    channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_UNICOM_CPWOSTORE;
		}else if("cu_wowmmsg".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_UNICOM_WOREAD_MWMSG;
		}else if("ct_apex".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_TELCOM_APEX;
		}else if("ct_sfdx".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_TELCOM_SFDX;
		}else if("ct_tyrd".equals(channel)){
            channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_TELCOM_TYRD;
        }else if("ct_lt".equals(channel)){
            channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_TELCOM_TYRD;
        }else if("mdo".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_MDO_CP;
		}else if("mdo".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_MDO_CP;
		}else if("cm_rdo".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_CM_RDO;
		}else if("llyd".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_LLYD;
		}else if("ztyd".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_ZTYD;
		}else if("fwyd".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_FWYD;
		}else if("gamecard".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_GAMECARD;
		}else if("JIUYOU".equals(channel)||        
				"JUNNET".equals(channel)||
				 "NETEASE".equals(channel)||
				 "QQCARD".equals(channel)||
				 "SNDACARD".equals(channel)||
				 "SOHU".equals(channel)||
				 "TIANHONG".equals(channel)||
				 "TIANXIA".equals(channel)||
				 "WANMEI".equals(channel)||
				 "ZHENGTU".equals(channel)||
				 "ZONGYOU".equals(channel)){
			channelType = DKOrderPayChannelData.DK_ORDER_CHANNEL_GAMECARD; 
		}
		// The log line is written even when nothing matched, in which case it prints null.
		Logger.getLogger(PayChannelParser.class.getSimpleName()).debug("gamecard_test:"+channelType);
		return channelType;
	}
}
