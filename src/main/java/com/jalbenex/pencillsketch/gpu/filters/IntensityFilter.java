package com.jalbenex.pencillsketch.gpu.filters;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

/**
 * Sets the strength of the filter it wraps from a seek bar value. The change shows in the next
 * capture. Filters without a strength are left as they are.
 */
public class IntensityFilter {

	// Keeps the Kuwahara pass affordable; larger radii only smear further.
	private static final int MAX_RADIUS = 8;

	private final GPUImageFilter filter;

	public IntensityFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/**
	 * Blur: value / 10 pixels. Kuwahara: radius value, kept within 1..8. Sharpen: value / 10.
	 * Brightness: value added to each channel.
	 */
	public void adjust(int value) {
		if (filter instanceof GPUImageGaussianBlurFilter) {
			((GPUImageGaussianBlurFilter) filter).setBlurSize(value / 10f);
		} else if (filter instanceof GPUImageKuwaharaFilter) {
			((GPUImageKuwaharaFilter) filter).setRadius(Math.max(1, Math.min(value, MAX_RADIUS)));
		} else if (filter instanceof GPUImageSharpenFilter) {
			((GPUImageSharpenFilter) filter).setSharpness(value / 10f);
		} else if (filter instanceof GPUImageBrightnessFilter) {
			((GPUImageBrightnessFilter) filter).setBrightness(value);
		}
	}
}
