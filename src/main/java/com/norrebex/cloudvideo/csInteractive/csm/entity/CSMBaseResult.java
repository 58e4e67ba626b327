/*
 * Adds no fields or methods; everything it does is inherited unchanged from BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CSMBaseResult extends BaseResult{
}
