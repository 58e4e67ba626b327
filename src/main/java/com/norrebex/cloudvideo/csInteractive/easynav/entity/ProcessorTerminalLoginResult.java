package com.norrebex.cloudvideo.csInteractive.easynav.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 入驻方系统登录
 */
public class ProcessorTerminalLoginResult extends BaseResult {
}
