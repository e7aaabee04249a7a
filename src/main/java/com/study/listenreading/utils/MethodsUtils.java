/*
 * Counts seconds: each SIGN_IN_METHODS message raises reckonTime and reposts itself countTime ms
 * later until reckonTime reaches 30.
 */
package com.study.listenreading.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 方法相关接口
 */
public class MethodsUtils {
    private final  int SIGN_IN_METHODS=1002;
    private int reckonTime=0;  //记录时间
    private int countTime=1000;  //计时间隔（毫秒）
    private String methodsID;  //记录当前的方法的ID
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SIGN_IN_METHODS:
                    // Starting from 0, this passes for values 0 to 29, so counting stops at 30.
                    if(reckonTime<30){  //未满30秒继续计时

                        reckonTime++;

                        handler.sendEmptyMessageDelayed(SIGN_IN_METHODS,countTime);
                    }
                    break;
            }
        }
    };
}
